package com.obdator.nz.bookkeeping.ui.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.AddShopGoodsActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.CommodityManagementActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.EditShopNameActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.MyShopInfoActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.SharingShopActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** The online store (shopState 1): listing goods, managing them, store info, the shop code. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends JobTestBase {

    private Map<String, Object> account;

    @Before
    public void shopWithOnlineStore() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        account = accounts.get(accounts.size() - 1);
        ServerStandIn.setShopState((String) account.get("loginName"), 1);
    }

    private static ListAdapter rows(Activity screen, int id) {
        return ((ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0)).getAdapter();
    }

    @Test
    public void listsAGoodsItemWithItsPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddShopGoodsActivity screen = open(AddShopGoodsActivity.class);
        screen.findViewById(R.id.add_goods_submit).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.add_goods_goodsname, "草甘膦");
        type(screen, R.id.add_goods_productregnum, "PD20080001");
        type(screen, R.id.add_goods_saleprice, "25");
        type(screen, R.id.add_goods_proentname, "某农化");
        type(screen, R.id.add_goods_totalcount, "40");
        type(screen, R.id.add_goods_minbaynum, "2");
        screen.findViewById(R.id.add_goods_submit).performClick();
        assertEquals("请选择主图", ShadowToast.getTextOfLatestToast());

        File picture = new File(screen.getCacheDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = screen.findViewById(R.id.recycler);
        grid.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked));
        screen.findViewById(R.id.add_goods_submit).performClick();
        settle();

        assertTrue(screen.isFinishing());
        Map<String, Object> kept = ServerStandIn.records("shopGoods").get(0);
        assertEquals("草甘膦", kept.get("goodsName"));
        assertEquals(1, ((List<?>) kept.get("images")).size());
        assertEquals(0, ((Number) kept.get("isSale")).intValue());
    }

    private void keepGoods(String goodsId, String name) {
        Map<String, Object> goods = new HashMap<>();
        goods.put("goodsId", goodsId);
        goods.put("goodsName", name);
        goods.put("isSale", 0);
        goods.put("busId", account.get("busId"));
        ServerStandIn.add("shopGoods", goods);
    }

    @Test
    public void shelvesUnshelvesAndDeletesGoods() {
        keepGoods("g1", "尿素");
        keepGoods("g2", "复合肥");
        CommodityManagementActivity screen = open(CommodityManagementActivity.class);
        assertEquals(2, rows(screen, R.id.on_the_shelf_listview).getCount());

        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.on_the_shelf_listview)).getChildAt(0);
        list.performItemClick(null, 0, 0); // a tap on the row itself does nothing; its buttons carry the job
        rows(screen, R.id.on_the_shelf_listview).getView(0, null, list).findViewById(R.id.goodmanagelist_item_lower).performClick();
        settle();
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen, R.id.on_the_shelf_listview).getCount());

        screen.findViewById(R.id.commodity_management_down).performClick();
        settle();
        assertEquals(1, rows(screen, R.id.on_the_shelf_listview).getCount());
        rows(screen, R.id.on_the_shelf_listview).getView(0, null, list).findViewById(R.id.goodmanagelist_item_delete).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ServerStandIn.records("shopGoods").size());
        assertEquals("g1", ServerStandIn.records("shopGoods").get(0).get("goodsId"));
    }

    @Test
    public void editsTheStoreNameAndSharesItsCode() throws Exception {
        MyShopInfoActivity info = open(MyShopInfoActivity.class);
        info.findViewById(R.id.my_shopinfo_shopname).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditShopNameActivity screen = open(EditShopNameActivity.class, edit);
        type(screen, R.id.edit_shop_name_shopname, "");
        screen.findViewById(R.id.edit_shop_name_submit).performClick();
        assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_shop_name_shopname, "绿野农资");
        screen.findViewById(R.id.edit_shop_name_submit).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("绿野农资", ServerStandIn.records("odrShop").get(0).get("shopName"));
        assertEquals("绿野农资", ((TextView) open(MyShopInfoActivity.class).findViewById(R.id.my_shopinfo_shopname)).getText().toString());

        // The shop code loads as a picture and goes to WeChat, which this phone does not have.
        SharingShopActivity2 share = open(SharingShopActivity2.class);
        share.findViewById(R.id.sharing_shop_share).performClick();
        PopupWindow popup = shadowOf(share.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_to_wechat).performClick();
        for (int i = 0; i < 100 && !"您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
