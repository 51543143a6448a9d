/*
 * Keeps a shopping-cart list of CarGoods in step with a catalogue of GoodsListBean items, and
 * converts the cart to and from DbCarGoods database rows. Each catalogue item holds CommentsBean
 * specs, and each spec carries a price and a chosen count. Cart rows and specs are matched by the
 * pair goodId plus comment string, while the status updates match on the integer id. The update
 * methods change the objects passed in rather than copies, so the catalogue, the cart list and any
 * returned list share the same instances.
 */
package cn.weldetro.model;

import cn.weldetro.db.bean.DbCarGoods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoodsCarFactory {

    /**
     * Copies one cart row's number into every spec whose goods goodId and spec comment both match
     * it. Nothing is added or removed, and goods with a null comments list are skipped.
     */
    public static void updateGoodsListBeanByCarGoods(CarGoods carGoods, List<GoodsListBean> goods) {
        Iterator<GoodsListBean> goodsListBeanIterator = goods.iterator();
        while (goodsListBeanIterator.hasNext()) {
            GoodsListBean goodsListBean = goodsListBeanIterator.next();
            if (goodsListBean.comments != null) {
                Iterator<CommentsBean> commentsBeanIterator = goodsListBean.comments.iterator();
                while (commentsBeanIterator.hasNext()) {
                    CommentsBean commentsBean = commentsBeanIterator.next();
                    if (carGoods.goodId.equals(goodsListBean.goodId) && carGoods.comment.equals(commentsBean.comment)) {
                        commentsBean.number = carGoods.number;
                    }
                }
            }
        }
    }

    /**
     * If a cart row already matches this goods and spec, overwrites its number with the spec's
     * number and returns it, so calling twice with the same pair still leaves one row. Otherwise
     * builds a row from the goods (id, goodId, name, picture, status), the spec (comment, price,
     * number) and shopid, then appends it to currentCarGoods. currentCarGoods must therefore
     * accept add.
     */
    public static CarGoods createOrUpdateCarGoods(GoodsListBean goodsBean, CommentsBean commentsBean, String shopid, List<CarGoods> currentCarGoods) {
        Iterator<CarGoods> carGoodsIterator = currentCarGoods.iterator();
        while (carGoodsIterator.hasNext()) {
            CarGoods carGoods = carGoodsIterator.next();
            if (carGoods.goodId.equals(goodsBean.goodId) && carGoods.comment.equals(commentsBean.comment)) {
                carGoods.number = commentsBean.number;
                return carGoods;
            }
        }
        CarGoods newCarGoods = new CarGoods();
        newCarGoods.id = goodsBean.id;
        newCarGoods.comment = commentsBean.comment;
        newCarGoods.goodId = goodsBean.goodId;
        newCarGoods.goodName = goodsBean.goodName;
        newCarGoods.goodPicture = goodsBean.goodPicture;
        newCarGoods.status = goodsBean.status;
        newCarGoods.price = commentsBean.price;
        newCarGoods.number = commentsBean.number;
        newCarGoods.shopId = shopid;
        currentCarGoods.add(newCarGoods);
        return newCarGoods;
    }

    /**
     * Lookup by goodId plus comment that changes nothing; returns the first matching row, or null
     * when the list is empty or nothing matches.
     */
    public static CarGoods getCarGoods(GoodsListBean goodsBean, CommentsBean commentsBean, List<CarGoods> currentCarGoods) {
        Iterator<CarGoods> carGoodsIterator = currentCarGoods.iterator();
        while (carGoodsIterator.hasNext()) {
            CarGoods carGoods = carGoodsIterator.next();
            if (carGoods.goodId.equals(goodsBean.goodId) && carGoods.comment.equals(commentsBean.comment)) {
                return carGoods;
            }
        }
        return null;
    }

    /**
     * Returns the cart rows whose goodId still appears in the catalogue, each refreshed with the
     * goods' status and picture and with the price of the spec sharing its comment. That spec also
     * receives the row's number. Example: with rows for goods A and B and a catalogue holding only
     * A, the result holds the A row alone. A row is added once for each catalogue entry with its
     * goodId.
     */
    public static List<CarGoods> updateCarGoodsByGoods(List<CarGoods> originalCarGoods, List<GoodsListBean> goodsListBeen) {
        List<CarGoods> updateCarGoods = new ArrayList<>();
        for (CarGoods carGoods : originalCarGoods) {
            for (GoodsListBean goodsListBean : goodsListBeen) {
                if (carGoods.goodId.equals(goodsListBean.goodId)) {
                    carGoods.status = goodsListBean.status;  //更新CarGoods状态为最新状态
                    carGoods.goodPicture = goodsListBean.goodPicture;
                    // As in updateGoodsListBeanByCarGoods, a null comments list is skipped here.
                    if (goodsListBean.comments != null) {
                        for (CommentsBean commentsBean : goodsListBean.comments) {
                            if (carGoods.comment.equals(commentsBean.comment)) {
                                carGoods.comment = commentsBean.comment;
                                carGoods.price = commentsBean.price;
                                commentsBean.number = carGoods.number; //更新规格数量
                            }
                        }
                    }
                    // Added even when no spec comment matched, in which case the row keeps its old
                    // price.
                    updateCarGoods.add(carGoods);
                }
            }
        }
        return updateCarGoods;
    }

    /**
     * Sets the new status on every cart row whose id equals the response id and returns how many
     * rows changed; 0 means no match.
     */
    public static int updateCarGoodsStatus(List<CarGoods> originalCarGoods, ConfirmGoodsCanBuyResponse.InfoBean newStatusGoods) {
        int updateCount = 0;
        for (CarGoods carGoods : originalCarGoods) {
            if (carGoods.id == newStatusGoods.id) {
                carGoods.status = newStatusGoods.status;  //更新CarGoods状态为最新状态
                updateCount++;
            }
        }
        return updateCount;
    }

    /**
     * Same matching as updateCarGoodsStatus, applied to catalogue items, and returns the number of
     * items changed.
     */
    public static int updateGoodsStatus(List<GoodsListBean> originalGoods, ConfirmGoodsCanBuyResponse.InfoBean newStatusGoods) {
        int updateCount = 0;
        for (GoodsListBean goodsListBean : originalGoods) {
            if (goodsListBean.id == newStatusGoods.id) {
                goodsListBean.status = newStatusGoods.status;  //更新商品状态为最新状态
                updateCount++;
            }
        }
        return updateCount;
    }

    /**
     * Returns a new list of only the items with status 1, in their original order; the input list
     * is left unchanged.
     */
    public static List<GoodsListBean> getActiveGoodsListBean(List<GoodsListBean> goodsListBeen) {
        List<GoodsListBean> goodsList = new ArrayList<>();
        for (GoodsListBean goodsBean : goodsListBeen) {
            if (goodsBean.status == 1) { //上架
                goodsList.add(goodsBean);
            }
        }
        return goodsList;
    }

    /**
     * Maps each cart row, in order, to a new DbCarGoods, boxing the int id into a Long for the
     * database id.
     */
    public static List<DbCarGoods> getDbCarGoods(List<CarGoods> carGoodsList) {
        List<DbCarGoods> dbCarGoodses = new ArrayList<>();
        for (CarGoods carGoods : carGoodsList) {
            DbCarGoods dbCarGoods = new DbCarGoods();
            dbCarGoods.setComment(carGoods.comment);
            dbCarGoods.setGoodId(carGoods.goodId);
            dbCarGoods.setGoodName(carGoods.goodName);
            dbCarGoods.setGoodPicture(carGoods.goodPicture);
            dbCarGoods.setNumber(carGoods.number);
            dbCarGoods.setPrice(carGoods.price);
            dbCarGoods.setShopId(carGoods.shopId);
            dbCarGoods.setStatus(carGoods.status);
            dbCarGoods.setId(Long.valueOf(carGoods.id));
            dbCarGoodses.add(dbCarGoods);
        }
        return dbCarGoodses;
    }

    /**
     * Reverse of getDbCarGoods, copying the same nine fields back into new CarGoods objects.
     */
    public static List<CarGoods> getCarGoods(List<DbCarGoods> dbCarGoods) {
        List<CarGoods> carGoodsList = new ArrayList<>();
        for (DbCarGoods dbCarGood : dbCarGoods) {
            CarGoods carGoods = new CarGoods();
            carGoods.status = dbCarGood.getStatus();
            carGoods.number = dbCarGood.getNumber();
            // getId() is unboxed here, so every stored row needs a non-null id. Ids written by
            // getDbCarGoods came from ints and fit back unchanged.
            carGoods.id = dbCarGood.getId().intValue();
            carGoods.price = dbCarGood.getPrice();
            carGoods.comment = dbCarGood.getComment();
            carGoods.goodId = dbCarGood.getGoodId();
            carGoods.goodName = dbCarGood.getGoodName();
            carGoods.goodPicture = dbCarGood.getGoodPicture();
            carGoods.shopId = dbCarGood.getShopId();
            carGoodsList.add(carGoods);
        }
        return carGoodsList;

    }

}
