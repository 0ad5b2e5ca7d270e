/*
 * Formats a sale ticket from a PrinterContent and writes it as GBK text over a Bluetooth socket
 * through PrintUtil. ticket builds the header, customer block, item lines, totals, payments and
 * footer in that order, and reads per-login preferences to decide whether to print the ID card,
 * combo sub-items and a second copy. Column alignment relies on getSpaceCount measuring text in
 * GBK bytes, so the padding matches what the printer receives. The printCount field is shared
 * between ticket and its own recursive call, which prints the second copy and decides when the
 * PrintResult callback runs.
 */
package com.obdator.nz.bookkeeping.ui.sale.print_util;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.StockData;

import java.io.UnsupportedEncodingException;

public class PrintSaleTicketUtil {
    private Context mContext;
    private MySharePreferences mySpf;
    public PrintSaleTicketUtil(Context mContext) {
        this.mContext = mContext;
        // Preferences are looked up on every ticket call, keyed by the login name from the
        // ticket's user info, so a changed setting applies to the next print.
        mySpf = new MySharePreferences(mContext);
    }

    /**
     * 打印小票
     **/
    public void ticket(BluetoothSocket socket, PrinterContent tickets, PrintResult printResult) {
        // A null or empty sale list prints nothing, but control still falls through to the
        // callback section at the end of the method.
        if (tickets.getSaleLists() != null && tickets.getSaleLists().size() > 0) {
            if (socket != null) {
                try {
                    if (socket.isConnected()) {
                        // printCount is incremented only after the socket reports connected, so a
                        // null or disconnected socket leaves it at 0, and in two-copy mode the
                        // callback then does not run.
                        printCount++;
                        // GBK here is the same encoding getSpaceCount measures with, so padding
                        // computed in bytes lines up with the bytes actually sent.
                        PrintUtil printUtil = new PrintUtil(socket.getOutputStream(), "GBK");
                        // The business name is centred, or split after 16 characters if longer, by
                        // addCenterSpace.
                        printUtil.printText(addCenterSpace(tickets.getUserInfo().getBusEntName()));
                        printUtil.printLine();
                        printUtil.printText(addCenterSpace("销售清单"));
                        printUtil.printLine();
                        printUtil.printLine();
                        printUtil.printText("销售单号:" + tickets.getSaleCode());
                        printUtil.printText("\n");
                        printUtil.printText("销售日期:" + tickets.getSaleTime());
                        printUtil.printText("\n");
                        // The customer block appears only when client data is present; an empty
                        // phone, ID card or membership number prints as nothing after its label.
                        if (tickets.getClientData() != null) {
                            String phone = !TextUtils.isEmpty(tickets.getClientData().getPhone()) ? tickets.getClientData().getPhone() : "";
                            printUtil.printText("客户信息:" + tickets.getClientData().getCustomerName() + "  " + phone);
                            printUtil.printText("\n");
                            // The ID card line depends on a per-login preference, checked
                            // separately from the rest of the customer block.
                            if (mySpf.getPrintIdCard(tickets.getUserInfo().getLoginName())) {
                                String IdCard = !TextUtils.isEmpty(tickets.getClientData().getCardId()) ? tickets.getClientData().getCardId() : "";
                                printUtil.printText("身份证号:" + IdCard);
                                printUtil.printText("\n");
                            }
                            String membershipIdNum = !TextUtils.isEmpty(tickets.getClientData().getMembershipIdNum()) ? tickets.getClientData().getMembershipIdNum() : "";
                            printUtil.printText("会员卡号:" + membershipIdNum);
                            printUtil.printText("\n");
                            printUtil.printText("当前积分:" + tickets.getClientData().getIntegralTotalNum());
                            printUtil.printText("\n");
                        }

                        printUtil.printText("名称    单价    数量    金额(元)");
                        printUtil.printText("\n");
                        StringBuffer top = new StringBuffer();
                        top.append("\n");
                        // Read once before the loop; it controls whether combo sub-items are
                        // listed under each item.
                        boolean printDetail = mySpf.getPrintDetail(tickets.getUserInfo().getLoginName());
                        for (int i = 0; i < tickets.getSaleLists().size(); i++) {
                            // Each item takes three printed lines: the name, the product code on
                            // its own line, then the price line built below.
                            String productName = tickets.getSaleLists().get(i).getProductName()
                                    + "\n" + tickets.getSaleLists().get(i).getProductCode();
                            // The printed price is chosen in this order: a purchasePrice1 other
                            // than -1, then for a customer a matching group price, otherwise the
                            // sale price. Example: customer group 2, purchasePrice1 of -1, and a
                            // group entry with type "2" and groupMoney 8.5 gives 8.5; if that
                            // groupMoney were 0 the sale price would be kept.
                            double salePrice = tickets.getSaleLists().get(i).getSalePrice();
                            if (tickets.getClientData() != null) {
                                if (tickets.getSaleLists().get(i).getPurchasePrice1() != -1) {
                                    salePrice = tickets.getSaleLists().get(i).getPurchasePrice1();
                                } else {
                                    if (tickets.getSaleLists().get(i).getGoodsMoneyGroup().size() > 0) {
                                        // Only indexes 0 to 3 are scanned, and the first entry
                                        // whose groupType equals the customer group as text wins;
                                        // with no match salePrice keeps the item's sale price
                                        // assigned above.
                                        for (int j = 0; j <= 3; j++) {
                                            if (String.valueOf(tickets.getClientData().getCustomerGroup()).equals(tickets.getSaleLists().get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                                salePrice = tickets.getSaleLists().get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0 ?
                                                        tickets.getSaleLists().get(i).getGoodsMoneyGroup().get(j).getGroupMoney() :
                                                        tickets.getSaleLists().get(i).getSalePrice();
                                                break;
                                            }
                                        }
                                    } else {
                                        salePrice = tickets.getSaleLists().get(i).getSalePrice();
                                    }
                                }
                            }else{
                                // Without a customer, group prices are ignored and only
                                // purchasePrice1 or the sale price can apply.
                                if (tickets.getSaleLists().get(i).getPurchasePrice1() != -1) {
                                    salePrice = tickets.getSaleLists().get(i).getPurchasePrice1();
                                } else {
                                    salePrice = tickets.getSaleLists().get(i).getSalePrice();
                                }
                            }
                            String price = salePrice + "元/" + tickets.getSaleLists().get(i).getSaleUintName();
                            String useNums = tickets.getSaleLists().get(i).getCount() + tickets.getSaleLists().get(i).getSaleUintName();
                            // Columns are 8 spaces, the price, padding to 8 GBK bytes, the
                            // quantity, padding again, then the amount from DoubleUtil.mul of
                            // price and count. Example: quantity "2瓶" is 3 bytes, so 5 spaces
                            // follow; text of 8 bytes or more gets no padding, so the next column
                            // shifts right.
                            String line = addSpace(8, "").toString() + price + addSpace(8, price) + useNums + addSpace(8, useNums) + DoubleUtil.mul(salePrice, tickets.getSaleLists().get(i).getCount(), 2);
                            top.append(productName);
                            top.append("\n");
                            top.append(line);
                            top.append("\n");
                            if (printDetail) {
                                // Combo sub-items are listed only for goodType 1 with a non-null
                                // item list, framed by blank lines; null entries in the list are
                                // skipped.
                                if (tickets.getSaleLists().get(i).getGoodType() == 1 && tickets.getSaleLists().get(i).getComboGoodItem() != null) {
                                    top.append("\n");
                                    for (int a = 0; a < tickets.getSaleLists().get(i).getComboGoodItem().size(); a++) {//循环套餐中的子商品
                                        ComboGoodItem items = tickets.getSaleLists().get(i).getComboGoodItem().get(a);
                                        if (items != null) {
                                            String itemName = "--[配]  " + items.getGoodsName() + "    x" + items.getComboGoodNum();
                                            top.append(itemName);
                                            top.append("\n");
                                        }
                                    }
                                    top.append("\n");
                                }
                            }
                        }
                        // All item text is collected in one buffer and sent in a single printText
                        // call.
                        printUtil.printText(top.toString());
                        String lines = "--------------------------------";
                        printUtil.printText(lines);
                        printUtil.printText("\n");
                        printUtil.printText("总数量：" + tickets.getTotleCount());
                        printUtil.printText("\n");
                        String oldPrice = "原价：" + AINYTools.subZeroAndDot(tickets.getOriginal());
                        // The gap after each value is padded to 8 bytes measured on the value
                        // alone, not its label; pm2 and pm3 use the same pattern for their second
                        // column.
                        String pm1 = addSpace(8, AINYTools.subZeroAndDot(tickets.getOriginal())) + "优惠：" + tickets.getPreferential_amount();
                        String moeny = "应收：" + AINYTools.subZeroAndDot(tickets.getReceivable());
                        // The amount received is the cash payment plus the prestored money
                        // deducted.
                        String pm2 = addSpace(8, AINYTools.subZeroAndDot(tickets.getReceivable())) + "实收：" + DoubleUtil.sum(tickets.getCashMoney(), tickets.getPrestoreMoney());
                        String pm3 = "欠款：" + tickets.getArrear() + addSpace(8, tickets.getArrear()) + "找零：" + tickets.getGiveChange();
                        printUtil.printText(oldPrice + pm1 + "\n" + moeny + pm2 + "\n" + pm3);
                        printUtil.printText("\n");
                        // The coupon line appears only when a coupon ID is set, and the VIP line
                        // only when the VIP discount is positive.
                        if (!TextUtils.isEmpty(tickets.getCouponId())) {
                            printUtil.printText("优惠券优惠金额:" + tickets.getCoupon_discount());
                            printUtil.printText("\n");
                        }
                        if (tickets.getVipDiscount() > 0) {
                            printUtil.printText("VIP会员卡优惠金额:" + tickets.getVipDiscount());
                            printUtil.printText("\n");
                        }
                        printUtil.printText("本次积分：" + tickets.getTheIntefral());
                        printUtil.printText("\n");
                        // Zero or negative prestore deductions print as a plain 0 rather than the
                        // formatted value.
                        if (tickets.getPrestoreMoney() > 0) {
                            printUtil.printText("预存款抵扣：" + AINYTools.subZeroAndDot1(tickets.getPrestoreMoney()));
                        } else {
                            printUtil.printText("预存款抵扣：0");
                        }
                        printUtil.printText("\n");
                        // The cash line uses the payment type's name as its label and prints 0
                        // when the amount is not positive.
                        if (tickets.getCashMoney() > 0) {
                            printUtil.printText(tickets.getPayTypeName() + ":" + AINYTools.subZeroAndDot1(tickets.getCashMoney()));
                        } else {
                            printUtil.printText(tickets.getPayTypeName() + ":" + 0);
                        }
                        printUtil.printText("\n");
                        if (tickets.getClientData() != null) {
                            if (tickets.getClientData().getPrePayment() > 0) {
                                // Remaining balance is the customer's prepayment minus what this
                                // sale deducted, e.g. 100 minus 30 prints 70; it is shown only
                                // when the prepayment is positive.
                                double prepay = DoubleUtil.sub(tickets.getClientData().getPrePayment(), tickets.getPrestoreMoney());
                                printUtil.printText("剩余预存款余额：" + prepay);
                                printUtil.printText("\n");
                            }
                        }

                        printUtil.printText(lines);
                        printUtil.printText("\n");
                        if (tickets.getUserInfo() != null) {
                            // The footer prints only with user info; addEnterSpace breaks the
                            // address and the long notice after their 16th character.
                            printUtil.printText(
                                    new StringBuffer()
                                            .append(addEnterSpace("地址：" + tickets.getUserInfo().getAddress()))
                                            .append("\n")
                                            .append("电话:" + tickets.getUserInfo().getPhone())
                                            .append("\n")
                                            .append("联系人：" + tickets.getUserInfo().getContactName())
                                            .append("\n")
                                            .append("\n")
                                            .append("*请您严格按农药使用说明使用")
                                            .append("\n")
                                            .append(addEnterSpace("*高毒农药不得用于蔬菜、瓜果、茶叶和中草药材"))
                                            .append("\n")
                                            .append("*农药包装废弃物送交该商户")
                                            .append("\n")
                                            .toString()
                            );
                            printUtil.printText("\n");
                            // Blank lines after the signature label leave space to sign before the
                            // paper is cut or torn.
                            printUtil.printText("本人请确认以上交易\n客户签名：");
                            printUtil.printText("\n");
                            printUtil.printText("\n");
                            printUtil.printText("\n");
                            printUtil.printText("\n");
                        }
                        printUtil.printText("\n");
                        // 两联打印时再打一份
                        if (mySpf.getPrint(tickets.getUserInfo().getLoginName())==2){
                            if (printCount < 2) {
                                printUtil.printText(lines);
                                printUtil.printText("\n");
                                // An interrupted sleep is ignored and the second copy is still
                                // printed.
                                try {
                                    Thread.sleep(2000);
                                } catch (Exception e) {
                                }
                                ticket(socket, tickets, printResult);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the stream or from formatting ends this pass, and the
                    // callback section below still runs.
                    e.printStackTrace();
                    // The ticket did not reach the printer (e.g. it was switched off): say so.
                    Toast.makeText(mContext, "打印失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
        // In two-copy mode the callback fires only when printCount is exactly 2. The recursive
        // call fires it and resets printCount, so the first pass does not fire it again.
        if (mySpf.getPrint(tickets.getUserInfo().getLoginName())==2){
            if(printCount==2){
                if(printResult!=null){
                    printResult.printSucess();
                }
            }
        }else{
            // In single-copy mode the callback runs whenever printResult is non-null, whatever the
            // earlier steps did.
            if(printResult!=null){
                printResult.printSucess();
            }
        }
        // Reset on every return so the next ticket call starts counting from zero.
        printCount = 0;

    }

    /**
     * Counts connected passes within one two-copy run: 1 on the outer pass, 2 on the recursive
     * one.
     */
    private int printCount;
    /**
     * 标题文字居中
     */
    public String addCenterSpace(String title) {
        // Titles over 16 characters get a line break inserted after the 16th character, counted in
        // characters, not bytes; shorter ones are prefixed with half the spare width of 32 GBK
        // bytes. Example: "销售清单" is 8 bytes, leaving 24, so 12 spaces; an odd remainder rounds
        // down.
        StringBuilder sb = new StringBuilder(title);
        if (sb.length() > 16) {
            sb.insert(16, "\n");
            title = sb.toString();
        } else {
            int length = getSpaceCount(32, title);
            StringBuffer sb1 = new StringBuffer();
            for (int i = 0; i < length / 2; i++) {
                sb1.append(" ");
            }
            title = sb1.toString() + title;
        }
        return title;
    }

    /**
     * 计算除文字占的字节数，返回空格长度
     */
    public int getSpaceCount(int count, String title) {
        // The result is negative when the text is wider than count, and 0 when the title is null
        // or GBK is unavailable.
        int valueLength = 0;
        if (title == null) {
            return 0;
        }
        try {
            valueLength = count - title.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return valueLength;
    }


    /**
     * 设置文字的行间距，不足部分用空格补齐
     */
    public String addSpace(int count, String title) {
        // A zero or negative gap gives an empty string, so text at or over the width is followed
        // by no spaces; "2瓶" with count 8 gives 5 spaces.
        int length = getSpaceCount(count, title);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Returns exactly count spaces without measuring any text; a count of zero or less gives an
     * empty buffer.
     */
    public StringBuffer addSpace(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }
        return sb;
    }

    public String addEnterSpace(String title) {
        // At most one break is added, after the 16th character, so text longer than 32 characters
        // still has only that one break.
        StringBuilder sb = new StringBuilder(title);
        if (sb.length() > 16) {
            sb.insert(16, "\n");
            title = sb.toString();
        }
        return title;
    }

}
