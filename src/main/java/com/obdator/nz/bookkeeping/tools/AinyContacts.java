/*
 * Supplies fixed reference data for an inventory-keeping app: category trees held as JSON text,
 * plus short option lists built in code, returned as lists of BaseData id/name pairs or, for units
 * and specifications, plain strings. The JSON-backed methods pass a string constant to
 * JsonParseTools.fromJsonList. The hand-built methods create a new list and new entries on every
 * call. The class also holds a few public static fields (connection ids, a warehouse list, a
 * Bluetooth device and a refresh flag) that any code can read or overwrite as shared global state;
 * nothing here sets them beyond their defaults.
 */
package com.obdator.nz.bookkeeping.tools;

import android.bluetooth.BluetoothDevice;

import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.WarehousesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so nothing here needs an instance.
 */
public class AinyContacts {
    public static final String Cookie = "user@mail.example:PASSWORD_PLACEHOLDER";
    /**
     * Seed category tree: each top-level entry carries an id, a name and a childData array of
     * id/name leaves. Ids are six digits and a child shares its parent's leading digits; for
     * example, parent 010000 has children 010100 to 011200, and vegetable group 050100 has
     * children 050101 to 050103. The last two groups have empty childData arrays, so code walking
     * children must handle zero items. It uses single quotes rather than the double quotes of the
     * other JSON constants.
     */
    public static final String CLASSIFICATION = "[{'id':'010000','name':'谷物','childData':[{'id':'010100','name':'小麦'},{'id':'010200','name':'大麦'},{'id':'010300','name':'黑麦'},{'id':'010400','name':'燕麦'},{'id':'010500','name':'玉米'},{'id':'010600','name':'水稻'},{'id':'010700','name':'谷子'},{'id':'010800','name':'糜子'},{'id':'010900','name':'黍子'},{'id':'011000','name':'高粱'},{'id':'011100','name':'荞麦'},{'id':'011200','name':'青稞'}]},{'id':'020000','name':'豆类','childData':[{'id':'020100','name':'大豆'},{'id':'020200','name':'蚕豆'},{'id':'020300','name':'豌豆'},{'id':'020400','name':'绿豆'}]},{'id':'030000','name':'油料','childData':[{'id':'030100','name':'芝麻'},{'id':'030200','name':'花生'},{'id':'030300','name':'油菜籽'},{'id':'030400','name':'向日葵'},{'id':'030500','name':'棕榈油'}]},{'id':'040000','name':'纤维类','childData':[{'id':'040100','name':'棉花'},{'id':'040200','name':'红麻'},{'id':'040300','name':'苎麻'},{'id':'040400','name':'亚麻'},{'id':'040500','name':'黄麻'},{'id':'040600','name':'剑麻'}]},{'id':'050100','name':'茄果类','childData':[{'id':'050101','name':'番茄'},{'id':'050102','name':'辣椒'},{'id':'050103','name':'茄子'}]},{'id':'050200','name':'瓜类','childData':[{'id':'050201','name':'西瓜'},{'id':'050202','name':'黄瓜'},{'id':'050203','name':'苦瓜'},{'id':'050204','name':'丝瓜'},{'id':'050205','name':'南瓜'},{'id':'050206','name':'冬瓜'},{'id':'050207','name':'西葫芦'},{'id':'050208','name':'甜瓜'},{'id':'050209','name':'瓤子'}]},{'id':'050300','name':'叶菜类','childData':[{'id':'050301','name':'芹菜'},{'id':'050302','name':'菠菜'},{'id':'050303','name':'香菜'},{'id':'050304','name':'白菜'},{'id':'050305','name':'生菜'},{'id':'050306','name':'油菜'},{'id':'050307','name':'茼蒿'},{'id':'050308','name':'莴笋'}]},{'id':'050400','name':'根菜类','childData':[{'id':'050401','name':'水果萝卜'},{'id':'050402','name':'樱桃萝卜'},{'id':'050403','name':'胡萝卜'},{'id':'050404','name':'白萝卜'}]},{'id':'050500','name':'葱蒜类','childData':[{'id':'050501','name':'韭菜'},{'id':'050502','name':'大葱'},{'id':'050503','name':'洋葱'},{'id':'050504','name':'大姜'}]},{'id':'050600','name':'蔬菜-豆类','childData':[{'id':'050601','name':'豇豆'},{'id':'050602','name':'芸豆'},{'id':'050603','name':'油豆'},{'id':'050604','name':'蛇豆'},{'id':'050605','name':'荷兰豆'},{'id':'050606','name':'鹰嘴豆'}]},{'id':'050700','name':'甘蓝类','childData':[{'id':'050701','name':'绿甘蓝'},{'id':'050702','name':'紫甘蓝'},{'id':'050703','name':'花椰菜'},{'id':'050704','name':'青花菜'},{'id':'050705','name':'芥蓝'}]},{'id':'050800','name':'薯芋类','childData':[{'id':'050801','name':'马铃薯'},{'id':'050802','name':'山药'},{'id':'050803','name':'地瓜'}]},{'id':'050900','name':'食用菌类','childData':[]},{'id':'051000','name':'中药类','childData':[]}]";
    /**
     * Fertilizer category tree in the same id/name/childData shape, with four-digit ids where a
     * parent ends in 00 (0100) and its children count up from 01 (0101, 0102). It is not final, so
     * reassigning it changes what initFertilizerClassification parses on its next call.
     */
    public static String FertilizerClassification = "[\n" +
            "    {\n" +
            "        \"id\": \"0100\",\n" +
            "        \"name\": \"有机肥料\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0101\",\n" +
            "                \"name\": \"有机微肥\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0102\",\n" +
            "                \"name\": \"有机菌肥\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": \"0200\",\n" +
            "        \"name\": \"无机肥料\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0201\",\n" +
            "                \"name\": \"氮肥\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0202\",\n" +
            "                \"name\": \"磷肥\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0203\",\n" +
            "                \"name\": \"钾肥\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0204\",\n" +
            "                \"name\": \"复混\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0205\",\n" +
            "                \"name\": \"微量元素肥\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "{\n" +
            "        \"id\": \"0300\",\n" +
            "        \"name\": \"生物肥料\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0301\",\n" +
            "                \"name\": \"微生物肥\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0302\",\n" +
            "                \"name\": \"绿肥\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]";
    public static final String USERID = "user@mail.example";
    /**
     * Feed type tree, with the same shape and id scheme as the fertilizer tree. Ids 0100 to 0300
     * appear in both trees, so an id only has meaning together with the tree it came from. Not
     * final, so initfeedType parses whatever value it holds at call time.
     */
    public static String feedType = "[\n" +
            "    {\n" +
            "        \"id\": \"0100\",\n" +
            "        \"name\": \"单一饲料\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0101\",\n" +
            "                \"name\": \"植物性饲料\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0102\",\n" +
            "                \"name\": \"动物性饲料\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0103\",\n" +
            "                \"name\": \"半合成饲料\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": \"0200\",\n" +
            "        \"name\": \"混合饲料\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0201\",\n" +
            "                \"name\": \"全价配合饲料\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0202\",\n" +
            "                \"name\": \"浓缩饲料\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0203\",\n" +
            "                \"name\": \"初级混合饲料（精补料）\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0204\",\n" +
            "                \"name\": \"预混料（添加剂预混合饲料）\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0205\",\n" +
            "                \"name\": \"人工乳（代乳料）\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": \"0300\",\n" +
            "        \"name\": \"饲料添加剂\",\n" +
            "        \"childData\": [\n" +
            "            {\n" +
            "                \"id\": \"0301\",\n" +
            "                \"name\": \"营养性饲料添加剂\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0302\",\n" +
            "                \"name\": \"一般性饲料添加剂\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"0303\",\n" +
            "                \"name\": \"药物性饲料添加剂\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]";

    /**
     * Flat feeding-object list with two-digit ids and no childData. Ids run 01 to 21 and then jump
     * to 23, so a position in the parsed list cannot be used to derive an id: index 21 holds id
     * 23.
     */
    public static String feedingObject = "[{\"id\":\"01\",\"name\":\"养殖动物\"},{\"id\":\"02\",\"name\":\"水产养殖动物\"},{\"id\":\"03\",\"name\":\"反刍动物\"},{\"id\":\"04\",\"name\":\"畜禽\"},{\"id\":\"05\",\"name\":\"家禽\"}\n" +
            "    ,{\"id\":\"06\",\"name\":\"产蛋家禽\"},{\"id\":\"07\",\"name\":\"宠物\"},{\"id\":\"08\",\"name\":\"牛\"},{\"id\":\"09\",\"name\":\"奶牛\"},{\"id\":\"10\",\"name\":\"绵羊\"},{\"id\":\"11\",\"name\":\"鸡\"}\n" +
            "    ,{\"id\":\"12\",\"name\":\"蛋鸡\"},{\"id\":\"13\",\"name\":\"肉鸡\"},{\"id\":\"14\",\"name\":\"肉鸭\"},{\"id\":\"15\",\"name\":\"猪\"},{\"id\":\"16\",\"name\":\"仔猪\"}\n" +
            "    ,{\"id\":\"17\",\"name\":\"生长育肥猪\"},{\"id\":\"18\",\"name\":\"兔\"},{\"id\":\"19\",\"name\":\"猫\"},{\"id\":\"20\",\"name\":\"狗\"}\n" +
            "    ,{\"id\":\"21\",\"name\":\"虹鳟鱼\"},{\"id\":\"23\",\"name\":\"虾\"}]";

    /**
     * Both start as empty strings rather than null, and no shown code assigns them, so readers see
     * empty values until other code sets them.
     */
    public static String connectUserId = "";
    public static String connectPhone = "";

    /**
     * Shared warehouse list, null until some caller assigns it; check for null before iterating.
     */
    public static List<WarehousesData> warehousesDataList;
    /**
     * Shared Bluetooth device reference, null until assigned elsewhere.
     */
    public static BluetoothDevice mBluetoothDevice ;

    /**
     * Defaults to false and is a global flag that any code can set or clear, so the code that sets
     * it and the code that checks it must agree on when it is reset.
     */
    public static boolean isRefreshWarehouse;

    /**
     * Builds a new packaging-unit list on each call, so a caller may add or remove items without
     * affecting later calls. Index 0 is 自定义 (custom), and the fixed units follow from index 1.
     */
    public static List<String> initUnit(){
        List<String> UnitList = new ArrayList<>();
        UnitList.add("自定义");
        UnitList.add("包");
        UnitList.add("袋");
        UnitList.add("瓶");
        UnitList.add("个");
        UnitList.add("件");
        UnitList.add("卷");
        UnitList.add("台");
        return UnitList;
    }

    /**
     * Same pattern as initUnit for specification units: 自定义 at index 0, then mass, volume and
     * length units (kg, g, L, mL, m, cm).
     */
    public static List<String> initSpecifications(){
        List<String> UnitList = new ArrayList<>();
        UnitList.add("自定义");
        UnitList.add("kg");
        UnitList.add("g");
        UnitList.add("L");
        UnitList.add("mL");
        UnitList.add("m");
        UnitList.add("cm");
        return UnitList;
    }

    // 种子分类
    public static List<BaseData> initSeedClassification(){
        // The empty list made here is discarded because the assignment below replaces it with
        // whatever fromJsonList returns for CLASSIFICATION. The result's list type and its
        // behaviour on a parse problem are therefore set by JsonParseTools, not by this line.
        List<BaseData> baseDataList = new ArrayList<>();
        String name = CLASSIFICATION;
        baseDataList = JsonParseTools.fromJsonList(name , BaseData.class);
        return baseDataList;
    }

    // 肥料分类
    public static List<BaseData> initFertilizerClassification(){
        // As in initSeedClassification, this starting list is replaced by the parsed result.
        List<BaseData> baseDataList = new ArrayList<>();
        String name = FertilizerClassification;
        baseDataList = JsonParseTools.fromJsonList(name , BaseData.class);
        return baseDataList;
    }

    // 肥料剂型
    public static List<BaseData> initFertilizerDosageForm(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        baseData.setId("01");
        baseData.setName("颗粒剂");
        baseDataList.add(baseData);
        // A new BaseData is needed before each entry. Reusing the previous object would add the
        // same instance three times, and all three entries would read 03/水剂.
        baseData = new BaseData();
        baseData.setId("02");
        baseData.setName("粉剂");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("03");
        baseData.setName("水剂");
        baseDataList.add(baseData);
        return baseDataList;
    }

    // 兽药剂型
    public static List<BaseData> initVeterinaryDosageForm(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        baseData.setId("01");
        baseData.setName("气体制剂");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("02");
        baseData.setName("液体制剂");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("03");
        baseData.setName("固体制剂");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("04");
        baseData.setName("半固体制剂");
        baseDataList.add(baseData);
        return baseDataList;
    }

    // 药品分类
    public static List<BaseData> initDrugsClassification(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        // Ids here have four digits (0100, 0200, 0300), matching the top-level scheme of the JSON
        // trees rather than the two-digit ids of the other hand-built lists.
        baseData.setId("0100");
        baseData.setName("中药及中成药");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("0200");
        baseData.setName("化学药品");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("0300");
        baseData.setName("生物制品");
        baseDataList.add(baseData);
        return baseDataList;
    }

    // 饲料状态
    public static List<BaseData> initfeedState(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        baseData.setId("01");
        baseData.setName("粉状饲料");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("02");
        baseData.setName("颗粒料");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("03");
        baseData.setName("膨化饲料");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("04");
        baseData.setName("碎粒料");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("05");
        baseData.setName("液体饲料");
        baseDataList.add(baseData);
        return baseDataList;
    }

    // 饲料型号
    public static List<BaseData> initfeedType(){
        List<BaseData> baseDataList = new ArrayList<>();
        // Parses feedType at call time, so the result reflects the field's current value.
        baseDataList = JsonParseTools.fromJsonList(feedType , BaseData.class);
        return baseDataList;
    }

    // 饲养对象
    public static List<BaseData> initFeedingObject(){
        List<BaseData> baseDataList = new ArrayList<>();
        baseDataList = JsonParseTools.fromJsonList(feedingObject, BaseData.class);
        return baseDataList;
    }

    // 经营范围
    public static List<BaseData> initbusScope(){
        // Business-scope codes 01 to 05. initTab reuses these same ids for its tabs, so a change
        // here must be mirrored there.
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        baseData.setId("01");
        baseData.setName("农药");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("02");
        baseData.setName("兽药");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("03");
        baseData.setName("种子");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("04");
        baseData.setName("肥料");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("05");
        baseData.setName("饲料");
        baseDataList.add(baseData);
        return baseDataList;
    }

    public static List<BaseData> initTab(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        // The first tab has an empty id and no business-scope code. The remaining tabs reuse
        // initbusScope's ids in a different order (01, 04, 03, 02, 05), so a tab's position is not
        // its id: the tab at index 2 carries id 04.
        baseData.setId("");
        baseData.setName("全部");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("01");
        baseData.setName("农药");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("04");
        baseData.setName("肥料");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("03");
        baseData.setName("种子");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("02");
        baseData.setName("兽药");
        baseDataList.add(baseData);

        baseData = new BaseData();
        baseData.setId("05");
        baseData.setName("饲料");
        baseDataList.add(baseData);

        return baseDataList;
    }

    public static List<BaseData> initChangeType(){
        List<BaseData> baseDataList = new ArrayList<>();
        BaseData baseData = new BaseData();
        // Ids are the single digits 1 and 2, not zero-padded like the other lists, so comparisons
        // against these values must use the same form.
        baseData.setId("1");
        baseData.setName("库存减少");
        baseDataList.add(baseData);
        baseData = new BaseData();
        baseData.setId("2");
        baseData.setName("库存增加");
        baseDataList.add(baseData);
        return baseDataList;
    }

}
