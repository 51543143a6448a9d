package cn.weldetro.model;

/**
 * 性别代码列表
 *
 */
public interface Gender {
    
    int ALL = 0; // 全部
    int MALE = 1; // 男生
    int FEMALE = 2; // 女生
}
