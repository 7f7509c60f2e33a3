/*
 * Requests "getproductinfo" and upserts each returned product into the local ProductInfo table
 * inside one write transaction. It collects the saved entities for the listener and the return
 * value. Rows are matched by the server uID, and an empty or missing product list removes every
 * ProductInfo row.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetProductReq;
import KP.SGetProductRsp;
import KP.SProductInfo;

import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetProductInfo extends AbsStoryMoneyRequest {
    public final static String FUNC_NAME = "getproductinfo";

    public RequestGetProductInfo() {
        super(FUNC_NAME);

        SGetProductReq req = new SGetProductReq(getSComm1());

        addRequestParam("req", req);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket aResponsePacket) {
        // The list stays empty when the packet is null, and it is still passed to the listener and
        // returned.
        ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();

        if (aResponsePacket != null) {
            SGetProductRsp rsp = (SGetProductRsp) aResponsePacket.get("rsp");
            try {
                EntityManager.getInstance().getWriter().beginTransaction();
                // Rows missing from a non-empty response are left in the table, because only an
                // empty or missing list clears it.
                if (rsp != null && rsp.getProducts() != null && rsp.getProducts().size() > 0) {
                    int size = rsp.getProducts().size();
                    for (int i = 0; i < size; i++) {
                        SProductInfo p = rsp.getProducts().get(i);
                        // A found row keeps its id and has every other field overwritten;
                        // otherwise a new entity is built with the server uID as its id.
                        ProductInfo pro = EntityManager.getInstance().findByUnique(ProductInfo.class, String.valueOf(p.uID));
                        if (pro != null) {
                            pro.productID = p.productid;
                            pro.price = p.price;
                            pro.type = p.type;
                            pro.praise = p.praise;
                            pro.bean = p.bean;
                            EntityManager.getInstance().update(pro);
                        } else {
                            pro = new ProductInfo();
                            pro.id = p.uID;
                            pro.productID = p.productid;
                            pro.price = p.price;
                            pro.type = p.type;
                            pro.praise = p.praise;
                            pro.bean = p.bean;
                            EntityManager.getInstance().insert(pro);
                        }
                        products.add(pro);
                    }
                } else {
                    EntityManager.getInstance().removeAll(ProductInfo.class);
                }

                // This line is skipped if any step above threw; the finally block still ends the
                // transaction either way.
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }

        // The listener gets the entities saved before any exception, in response order.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(products);
        }

        return new Object[] { products };
    }

}
