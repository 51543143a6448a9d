/*
 * A city record with id, name, code, CID, parent id and level, plus a readable toString for
 * logging.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class DlgCity extends BaseBean{
	public int id;
	public String name;
	public String code;
	public int CID;
	public int parentId;
    /**
     * 层级
     */
	public int levelId;
	/**
	 * Prints CID, name, levelId, code and parentId; id is not included.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CID : ").append(CID).append(" , name : ").append(name)
			.append(" , levelId : ").append(levelId).append(", code : ").append(code)
			.append(", parentId : ").append(parentId);
		return sb.toString();
	}
	
}
