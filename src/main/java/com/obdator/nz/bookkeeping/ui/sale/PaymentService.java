/*
 * Turns stock records into sale line items and checks item lists for restricted pesticides. The
 * sale price is taken from the stock's price map, using the client's id and customer group as the
 * key when a client is given, and "salePrice" otherwise. If the map or the key is missing, it
 * falls back to the item's own sale price.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import com.obdator.nz.bookkeeping.ui.sale.moudle.SaleProductItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.StockData;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class PaymentService {
    public static final Integer UNIT_STATE_PURCHASE = 2;




    /**
     * The line item copies mid and count and sets isSaleUnit to BooleanUtils.toInteger(false),
     * which is 0. For example, a client with id 7 and group 3 looks up the key "7_3".
     */
    public SaleProductItem calculatePriceByUnitState(StockData t, RspClientList.ClientData clientData) {
        SaleProductItem item = new SaleProductItem();
        item.setInventoryId(t.getMid());
        item.setIsSaleUnit(BooleanUtils.toInteger(false));
        item.setSaleCount(t.getCount());
        if (clientData!=null) {
            item.setSalePrice(t.getPrice()!=null?(t.getPrice().get(clientData.getId() + "_" + clientData.getCustomerGroup())!=null?(double)t.getPrice().get(clientData.getId() + "_" + clientData.getCustomerGroup()):t.getSalePrice()):t.getSalePrice());
        } else {
            item.setSalePrice(t.getPrice()!=null?(t.getPrice().get("salePrice")!=null?(double)t.getPrice().get("salePrice"):t.getSalePrice()):t.getSalePrice());
        }
        return item;
    }



    /**
     * 校验是否购买受限制农药
     * @param  rspStockList 要校验的商品列表
     * @return 列表中含有限制购买农药时返回true
     */
    public boolean verificationRestrictedPesticide(List<StockData> rspStockList){

        // A null list counts as having no restricted items; otherwise the loop stops at the first
        // item whose isRestrictBuyPes is true.
        if(rspStockList == null){
            return false;
        }
        int i;
        boolean flag = false;
        for(i=0;i<rspStockList.size();i++){
            if(rspStockList.get(i).isRestrictBuyPes()){
                flag = true;
                break;
            }
        }

        return flag;
    }
}
