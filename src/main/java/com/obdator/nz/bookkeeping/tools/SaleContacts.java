/*
 * Builds the fixed lookup lists that an agricultural-supply bookkeeping app shows in pickers and
 * filters: product subtypes, units, package specifications, dosage forms, feed states, business
 * scopes and stock-change kinds. It also builds a table of logged operations and holds a few
 * process-wide settings. Each init method creates a fresh ArrayList of new objects on every call,
 * so callers own the result and may sort or edit it without affecting other callers. The methods
 * share no state with each other and need no call order. Lists that start with an "all" entry suit
 * filter menus, and the methods ending in 1 give the same choices without it for data entry.
 */
package com.obdator.nz.bookkeeping.tools;

import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.ui.arrears.ArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.obdator.nz.bookkeeping.ui.arrears.RepaymentActivity;
import com.obdator.nz.bookkeeping.ui.client.AddCustomerActivity;
import com.obdator.nz.bookkeeping.ui.client.CustomerActivity;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.customer.VipRechargeActivity;
import com.obdator.nz.bookkeeping.ui.model.OperationData;
import com.obdator.nz.bookkeeping.ui.packages.AddPackageActivity;
import com.obdator.nz.bookkeeping.ui.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsRecordActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsRecordActivity;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.ui.storage.AddSrorageActivity;
import com.obdator.nz.bookkeeping.ui.storage.DealerActivity;
import com.obdator.nz.bookkeeping.ui.storage.EditStockActivity;
import com.obdator.nz.bookkeeping.ui.storage.StockActivity;
import com.lordavio.rsp.been.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and never uses an instance, so it works as a shared holder of
 * constants and list factories.
 */
public class SaleContacts {


    /**
     * Public, mutable and empty at class load; every class in the process reads and writes this
     * one value, and nothing in this class assigns it.
     */
    public static String loginUserName = "";
    public static final String USERID = "demo_user@mail.example";
    /**
     * Built once at class initialization by joining USERID, a colon and a fixed second part;
     * because both operands are compile-time constants, the whole value is fixed at build time.
     */
    public static final String Cookie = USERID+":"+"PASSWORD_PLACEHOLDER";

    /**
     * 01:杀菌剂；02:杀虫剂；03:杀螨剂；04:除草剂；05:杀鼠剂；06:植物生长调节剂；07:保鲜剂;08:其他
     * **/
    public static final String NZTYPE_PESTICIDES = "01";//药
    /**
     * These two-digit codes are product categories, not the pesticide subtype codes in the comment
     * above: "02" is veterinary drugs here but insecticide there. They match the ids used by
     * initbusScope and initbusScope2, so NZTYPE_SEED "03" equals that list's seed entry.
     */
    public static final String NZTYPE_VETERINARY = "02";//兽药
    public static final String NZTYPE_SEED = "03";//种子
    public static final String NZTYPE_MUCK = "04";//肥料
    public static final String NZTYPE_FEED = "05";//饲料

    /**
     * Public and non-final, so any code can switch it at runtime and every reader sees the new
     * value; it starts as true.
     */
    public static boolean isDebug = true;

    /**
     * Starts false and is shared process-wide like the other mutable flags, so a change made by
     * one screen is seen by all.
     */
    public static boolean isPrintPrescription = false;

    /**
     * Non-final, starts at 1, and can be reassigned by any caller; nothing in this class reads it.
     */
    public static  int appVersion = 1;

    /**
     * Returns the pesticide subtypes for a filter, with "all" first and then eight coded entries,
     * nine items in total, each a new BaseData.
     */
    public static  List<BaseData> initPesticideType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        // The id "all" is not a two-digit code, so callers can test for it to mean no subtype
        // filter instead of matching a product's code.
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("杀菌剂");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        // Display order differs from code order: the ids run 01, 04, 02, 03, 05, 07, 06, 08. A
        // list position is therefore not a code; for example, index 2 holds "04", not "02".
        d2.setId("04");
        d2.setName("除草剂");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("02");
        d3.setName("杀虫剂");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("03");
        d4.setName("杀螨剂");
        baseDataList.add(d4);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("杀鼠剂");
        baseDataList.add(d5);
        BaseData d6 = new BaseData();
        d6.setId("07");
        d6.setName("保鲜剂");
        baseDataList.add(d6);

        BaseData d8 = new BaseData();
        d8.setId("06");
        d8.setName("植物生长调节剂");
        baseDataList.add(d8);

        BaseData d7 = new BaseData();
        d7.setId("08");
        d7.setName("其他");
        baseDataList.add(d7);

        return baseDataList;
    }

    /**
     * Seed subtypes with an "all" entry first; here the ids 01 to 06 do follow list order, so
     * index 1 holds "01".
     */
    public static  List<BaseData> initSeedType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("谷物");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("豆类");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("油料");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("纤维类");
        baseDataList.add(d4);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("蔬菜类");
        baseDataList.add(d5);

        BaseData d7 = new BaseData();
        d7.setId("06");
        d7.setName("其他");
        baseDataList.add(d7);

        return baseDataList;
    }

    /**
     * Fertilizer subtypes with "all" first; inorganic "02" is listed before organic "01", so look
     * entries up by id rather than by position.
     */
    public static  List<BaseData> initFertilizerType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);
        BaseData d1 = new BaseData();
        d1.setId("02");
        d1.setName("无机肥料");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("01");
        d2.setName("有机肥料");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("生物肥料");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);

        return baseDataList;
    }
    /**
     * Veterinary drug subtypes with "all" first, ids 01 to 04 in order, with "04" as the catch-all
     * other entry.
     */
    public static  List<BaseData> initVeterinaryType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("中药及中成药");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("化学药品");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("生物制品");
        baseDataList.add(d3);

        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);


        return baseDataList;
    }
    /**
     * Feed subtypes with "all" first, ids 01 to 04 in order; the same ids also appear in
     * initfeedType1, but there at positions one lower.
     */
    public static  List<BaseData> initfeedType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("单一饲料");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("混合饲料");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("饲料添加剂");
        baseDataList.add(d3);

        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);
        return baseDataList;
    }


    /**
     * Contains only the "all" entry, so a filter built from it offers a single choice that never
     * narrows results.
     */
    public static  List<BaseData> initotherType(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData all = new BaseData();
        all.setId("all");
        all.setName("全部");
        baseDataList.add(all);

        return baseDataList;
    }


    /**
     * Same eight pesticide subtypes and order as initPesticideType but without "all", so the entry
     * at index i here is the entry at index i+1 there.
     */
    public static  List<BaseData> initPesticideType1(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();

        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("杀菌剂");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("04");
        d2.setName("除草剂");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("02");
        d3.setName("杀虫剂");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("03");
        d4.setName("杀螨剂");
        baseDataList.add(d4);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("杀鼠剂");
        baseDataList.add(d5);
        BaseData d6 = new BaseData();
        d6.setId("07");
        d6.setName("保鲜剂");
        baseDataList.add(d6);

        BaseData d8 = new BaseData();
        d8.setId("06");
        d8.setName("植物生长调节剂");
        baseDataList.add(d8);

        BaseData d7 = new BaseData();
        d7.setId("08");
        d7.setName("其他");
        baseDataList.add(d7);

        return baseDataList;
    }

    /**
     * Seed subtypes without "all", six entries with ids 01 to 06 in order.
     */
    public static  List<BaseData> initSeedType1(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("谷物");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("豆类");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("油料");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("纤维类");
        baseDataList.add(d4);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("蔬菜类");
        baseDataList.add(d5);

        BaseData d7 = new BaseData();
        d7.setId("06");
        d7.setName("其他");
        baseDataList.add(d7);

        return baseDataList;
    }

    /**
     * Fertilizer subtypes without "all", again with "02" ahead of "01" as in the filter version.
     */
    public static  List<BaseData> initFertilizerType1(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d1 = new BaseData();
        d1.setId("02");
        d1.setName("无机肥料");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("01");
        d2.setName("有机肥料");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("生物肥料");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);

        return baseDataList;
    }

    /**
     * Veterinary subtypes without "all"; the ids are two-digit, unlike initDrugsClassification,
     * which uses the same names with four-digit ids.
     */
    public static  List<BaseData> initVeterinaryType1(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("中药及中成药");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("化学药品");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("生物制品");
        baseDataList.add(d3);

        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);


        return baseDataList;
    }
    /**
     * Feed subtypes without "all", four entries with ids 01 to 04 in order.
     */
    public static  List<BaseData> initfeedType1(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("单一饲料");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("混合饲料");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("饲料添加剂");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("其他");
        baseDataList.add(d4);
        return baseDataList;
    }

    /**
     * Returns the packaging unit names as plain strings with no ids, so the chosen name itself is
     * the stored value.
     */
    public static  List<String> initUnit(){
        List<String> baseDataList = new ArrayList<String>();
        // The custom entry always sits at index 0, so a picker can treat position 0 as the cue for
        // free text and positions 1 to 7 as fixed units.
        baseDataList.add("自定义");
        baseDataList.add("包");
        baseDataList.add("袋");
        baseDataList.add("瓶");
        baseDataList.add("个");
        baseDataList.add("件");
        baseDataList.add("卷");
        baseDataList.add("台") ;
        return baseDataList;
    }


    /**
     * Measurement units for specifications as plain strings, with the custom entry at index 0
     * followed by six SI-style symbols.
     */
    public static  List<String> initSpecifications(){
        List<String> baseDataList = new ArrayList<String>();
        baseDataList.add("自定义");
        baseDataList.add("kg");
        baseDataList.add("g");
        baseDataList.add("L");
        baseDataList.add("mL");
        baseDataList.add("m");
        baseDataList.add("cm");


        return baseDataList;
    }


    /**
     * Fertilizer dosage forms, three entries with ids 01 to 03 and no "all" option.
     */
    public static  List<BaseData> initFertilizerDosageForm(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d0 = new BaseData();
        d0.setId("01");
        d0.setName("颗粒剂");
        baseDataList.add(d0);

        BaseData d1 = new BaseData();
        d1.setId("02");
        d1.setName("粉剂");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("03");
        d2.setName("水剂");
        baseDataList.add(d2);


        return baseDataList;
    }
    /**
     * Veterinary dosage forms, four entries with ids 01 to 04 in order and no "all" option.
     */
    public static  List<BaseData> initVeterinaryDosageForm(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d0 = new BaseData();
        d0.setId("01");
        d0.setName("气体制剂");
        baseDataList.add(d0);

        BaseData d1 = new BaseData();
        d1.setId("02");
        d1.setName("液体制剂");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("03");
        d2.setName("固体制剂");
        baseDataList.add(d2);
        BaseData d3 = new BaseData();
        d3.setId("04");
        d3.setName("半固体制剂");
        baseDataList.add(d3);


        return baseDataList;
    }
    /**
     * Ids are four digits ("0100", "0200", "0300"). A string comparison with the two-digit ids of
     * initVeterinaryType1 never matches, even for the same name: "01" is not equal to "0100".
     */
    public static  List<BaseData> initDrugsClassification(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d0 = new BaseData();
        d0.setId("0100");
        d0.setName("中药及中成药");
        baseDataList.add(d0);

        BaseData d1 = new BaseData();
        d1.setId("0200");
        d1.setName("化学药品");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("0300");
        d2.setName("生物制品");
        baseDataList.add(d2);



        return baseDataList;
    }
    /**
     * Physical feed states, five entries with ids 01 to 05 in order and no "all" option.
     */
    public static  List<BaseData> initfeedState(){
        List<BaseData> baseDataList = new ArrayList<BaseData>();
        BaseData d0 = new BaseData();
        d0.setId("01");
        d0.setName("粉状饲料");
        baseDataList.add(d0);
        BaseData d1 = new BaseData();
        d1.setId("02");
        d1.setName("颗粒料");
        baseDataList.add(d1);
        BaseData d2 = new BaseData();
        d2.setId("03");
        d2.setName("膨化饲料");
        baseDataList.add(d2);

        BaseData d3 = new BaseData();
        d3.setId("04");
        d3.setName("碎粒料");
        baseDataList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("05");
        d4.setName("液体饲料");
        baseDataList.add(d4);

        return baseDataList;
    }

    /**
     * Business scopes whose ids match the NZTYPE_ constants. Their order is 01, 03, 04, 02, 05, so
     * veterinary drugs "02" appear fourth, after fertilizer.
     */
    public static  List<BaseData> initbusScope(){
        List<BaseData> busScopeList = new ArrayList<BaseData>();

        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("农药");
        busScopeList.add(d1);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("种子");
        busScopeList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("肥料");
        busScopeList.add(d4);

        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("兽药");
        busScopeList.add(d2);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("饲料");
        busScopeList.add(d5);

        return busScopeList;
    }

    /**
     * Same five scopes in the same order as initbusScope, plus an "06" other entry at the end, six
     * items in all.
     */
    public static  List<BaseData> initbusScope2(){
        List<BaseData> busScopeList = new ArrayList<BaseData>();

        BaseData d1 = new BaseData();
        d1.setId("01");
        d1.setName("农药");
        busScopeList.add(d1);
        BaseData d3 = new BaseData();
        d3.setId("03");
        d3.setName("种子");
        busScopeList.add(d3);
        BaseData d4 = new BaseData();
        d4.setId("04");
        d4.setName("肥料");
        busScopeList.add(d4);

        BaseData d2 = new BaseData();
        d2.setId("02");
        d2.setName("兽药");
        busScopeList.add(d2);
        BaseData d5 = new BaseData();
        d5.setId("05");
        d5.setName("饲料");
        busScopeList.add(d5);

        BaseData d6 = new BaseData();
        d6.setId("06");
        d6.setName("其他");
        busScopeList.add(d6);

        return busScopeList;
    }

    /**
     * Stock adjustment kinds: id "1" decreases stock and id "2" increases it. Ids are one-digit
     * strings, unlike the two-digit codes elsewhere.
     */
    public  static List<BaseData> initChangeType(){
        List<BaseData> changeTypes = new ArrayList<>();

        BaseData item1 =new BaseData();
        item1.setId("1");
        item1.setName("库存减少");
        changeTypes.add(item1);

        BaseData item2 =new BaseData();
        item2.setId("2");
        item2.setName("库存增加");
        changeTypes.add(item2);

        return changeTypes;
    }

    /**
     * Builds one OperationData for each of the 45 distinct keys below, setting its id and name
     * and, for 21 of them, the class name of an activity. The other 24 keys match no branch or an
     * empty one, so their class name is never set here.
     */
    public static List<OperationData> initOperation() {
        List<OperationData> operationDatas = new ArrayList<>();
        // A HashMap does not keep insertion order, so the returned list follows hash order of the
        // string keys, not "1", "2", and so on. Callers that need a stable order must sort by id.
        Map<String, String> maps = new HashMap<>();

        maps.put("1", "登录");
        maps.put("2", "添加商品");
        maps.put("3", "销售");
        maps.put("4", "进货");
        maps.put("5", "添加套餐");
        maps.put("6", "销售台账");
        // Keys of the form "N-M" mark a sub-operation of group N, such as "6-1" under "6". The
        // hierarchy exists only in the key text; no parent link is stored.
        maps.put("6-1", "销售台账：导出到U盘");
        maps.put("6-2", "销售台账：一键上报");
        maps.put("6-3", "销售台账：查看限制农药台账");
        maps.put("7", "客户管理");
        maps.put("7-1", "新增客户");
        maps.put("7-2", "删除客户");
        maps.put("7-3", "客户充值");
        maps.put("8", "供应商管理");
        maps.put("8-1", "新增供应商");
        maps.put("8-2", "修改供应商");
        maps.put("8-3", "删除供应商");
        maps.put("9", "销售查询");
        maps.put("9-1", "作废销售记录");
        maps.put("9-2", "进货查询");
        maps.put("9-3", ".作废进货记录");
        maps.put("10", "采购台账");
        maps.put("10-1", "采购台账：导出到U盘");
        maps.put("10-2", "采购台账：一键上报");
        maps.put("11", "库存管理");
        maps.put("11-1", "进货记录");
        maps.put("11-2", "修改库存");
        // Several names carry leading or trailing spaces, and they are stored unchanged in the
        // OperationData.
        maps.put("12", " 销售退货 ");
        maps.put("12-1", " 销售退货查询");
        maps.put("12-2", " 执行退货操作");
        maps.put("13", " 库存退货");
        maps.put("13-1", " 退货查询");
        maps.put("13-2", " 执行退货操作");
        maps.put("14", " 欠款查询");
        maps.put("14-1", " 还款明细查询");
        maps.put("14-2", " 执行还款");
        maps.put("15", "汇总报表");
        maps.put("15-1", " 采购汇总报表");
        maps.put("15-2", " 客户往来报表");
        maps.put("15-3", " 销售汇总报表");
        maps.put("16", " 娱乐");
        maps.put("16-1", " 娱乐-上网");
        maps.put("16-2", " 娱乐-视频");
        maps.put("16-3", " 娱乐-听歌");
        maps.put("16-4", " 娱乐-农资圈");


        // A raw Iterator over the entries yields Object keys and values. The casts below succeed
        // only because every key and value put above is a String.
        Iterator iter = maps.entrySet().iterator();
        while (iter.hasNext()) {
            OperationData operationData = new OperationData();
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();

            // The id is the map key itself, so an OperationData's id can be matched against the
            // same string literals used in the branches below.
            operationData.setId((String) key);
            operationData.setOperationName((String) val);
            // Operations without a dedicated screen keep no class name
            if ("1".equals(key)) {
                // Branches compare the key with String.equals on constant literals, so each key
                // matches at most one branch and a key with no branch simply leaves the class name
                // unset.
                operationData.setClassName(LoginActivity.class.getName());
            } else if ("2".equals(key)) {
                operationData.setClassName(AddGoodsActivity.class.getName());
            } else if ("3".equals(key)) {
                operationData.setClassName(AddSaleActivity.class.getName());
            } else if ("4".equals(key)) {
                operationData.setClassName(AddSrorageActivity.class.getName());
            } else if ("5".equals(key)) {
                operationData.setClassName(AddPackageActivity.class.getName());
            } else if ("6".equals(key) || "6-1".equals(key) || "6-2".equals(key) || "6-3".equals(key)) {
            } else if ("7".equals(key)) {
                operationData.setClassName(CustomerActivity.class.getName());
            } else if ("7-1".equals(key)) {
                operationData.setClassName(AddCustomerActivity.class.getName());
            } else if ("7-2".equals(key)) {
            } else if ("7-3".equals(key)) {
                operationData.setClassName(VipRechargeActivity.class.getName());
            } else if ("8".equals(key)) {
                operationData.setClassName(DealerActivity.class.getName());
            } else if ("8-1".equals(key)) {
                operationData.setClassName(AddSupplierActivity.class.getName());
            } else if ("8-2".equals(key)) {
                // "8-1" and "8-2" both resolve to AddSupplierActivity, so the class name alone
                // cannot tell adding a supplier from editing one; the id must be checked too.
                operationData.setClassName(AddSupplierActivity.class.getName());
            } else if ("8-3".equals(key)) {
            } else if ("9".equals(key)) {
                // Key "9" resolves to the same activity class as "12-1", so two different
                // operation ids open one screen.
                operationData.setClassName(SaleReturnsRecordActivity.class.getName());
            } else if ("9-1".equals(key) || "9-2".equals(key) || "9-3".equals(key)) {
            } else if ("10".equals(key) || "10-1".equals(key) || "10-2".equals(key)) {
            } else if ("11".equals(key)) {
                operationData.setClassName(StockActivity.class.getName());
            } else if ("11-1".equals(key)) {
            } else if ("11-2".equals(key)) {
                operationData.setClassName(EditStockActivity.class.getName());
            } else if ("12".equals(key)) {
                operationData.setClassName(SaleReturnsActivity.class.getName());
            } else if ("12-1".equals(key)) {
                operationData.setClassName(SaleReturnsRecordActivity.class.getName());
            } else if ("12-2".equals(key)) {
            } else if ("13".equals(key)) {
                operationData.setClassName(StockReturnsActivity.class.getName());
            } else if ("13-1".equals(key)) {
                operationData.setClassName(StockReturnsRecordActivity.class.getName());
            } else if ("13-2".equals(key)) {
            } else if ("14".equals(key)) {
                operationData.setClassName(ArrearsInquiriesActivity.class.getName());
            } else if ("14-1".equals(key)) {
                operationData.setClassName(RepaymentActivity.class.getName());
            } else if ("14-2".equals(key)) {
                operationData.setClassName(CostManagementActivity.class.getName());
            } else if ("15".equals(key) || "15-1".equals(key) || "15-2".equals(key) || "15-3".equals(key)) {
            } else if ("16".equals(key) || "16-1".equals(key) || "16-2".equals(key) || "16-3".equals(key) || "16-4".equals(key)) {
            }


            // Every entry is added whether or not a class name was set, so the list always holds
            // all 45 operations.
            operationDatas.add(operationData);
        }

        // The caller gets a new list of new objects on each call; editing it does not change what
        // later calls return.
        return operationDatas;
    }
}
