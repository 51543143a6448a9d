/*
 * One catalogue goods item with its list of specs (CommentsBean), each carrying a price and the
 * count the user has chosen. The helpers sum, set or reset those counts and pick the cheapest
 * spec. getCommentNum, setSingleCommentNum and clearSelect act only when there is exactly one
 * spec.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.List;

public class GoodsListBean implements Serializable {
    public String sid;

    public String goodId;

    public String goodName;

    public String price;

    public String sellCount;

    public String stamp;

    public String goodPicture;

    public String upvote;

    public Integer id;

    public int status;


	public List<CommentsBean> comments;


    //商品只有一个规格时，获取加入购物车的份数
    public int getCommentNum(){
        // The size check limits the loop to one pass, so the result is that single spec's number;
        // zero or several specs give 0.
        int number = 0;
        if(comments != null && comments.size() == 1){
            for (CommentsBean comment : comments) {
                number += comment.number;
            }
        }
        return number;
    }
    /**
     * Total chosen count across all specs, e.g. specs with 2 and 3 give 5; 0 when comments is null
     * or empty.
     */
    public int getSelectCommentNum(){
        int number = 0;
        if(comments != null){
            for (CommentsBean comment : comments) {
                number += comment.number;
            }
        }
        return number;
    }
    //商品只有一个规格数量的赋值
    public void setSingleCommentNum(int num){
        // Goods with zero or several specs are left unchanged.
        if(comments != null && comments.size() == 1){
            CommentsBean bean = comments.get(0);
            bean.number = num;
        }
    }

    /**
     * Resets the count to 0 only for single-spec goods; counts on multi-spec goods are kept.
     */
    public void clearSelect() {
        if(comments != null && comments.size() == 1){
            for (CommentsBean comment : comments) {
                comment.number = 0;
            }
        }
    }

    /**
     * Returns the spec with the smallest price, the earliest one on a tie, or null for a null or
     * empty list. Example: prices 5, 3, 3 return the second spec, because only a strictly lower
     * price replaces the current result.
     */
    public CommentsBean getLeastPriceComments() {
        if(comments == null || comments.size() == 0){
            return null;
        }
        CommentsBean result = comments.get(0);
        for (int  i = 1; i < comments.size(); i++) {
            CommentsBean bean = comments.get(i);
           if(result.price > bean.price){
               result = bean;
           }
        }
        return result;

    }
}
