package com.obdator.nz.bookkeeping.ui.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.rsp.been.RspSuppliersList;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.customer.PhoneContactsActivity;
import com.obdator.nz.bookkeeping.ui.storage.AddDealerActivity;
import com.obdator.nz.bookkeeping.ui.storage.StorageTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import driver.ReadOnlyProvider;
import standin.ServerStandIn;

/** Suppliers: add, edit, stop and start again, import from the phone's contacts, from the screens. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest extends StorageTestBase {

    /** The phone's address book, as the contacts provider answers the screen's query. */
    public static class Contacts extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"王农资", "138 0000 0001"});
            rows.addRow(new Object[]{"Li Seeds", "138-0000-0002"});
            return rows;
        }
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
    }

    private Map<String, Object> kept(String resource, int index) {
        return ServerStandIn.records(resource).get(index);
    }

    @Test
    public void suppliersAreAddedStoppedAndStartedAgain() {
        AddSupplierActivity add = open(AddSupplierActivity.class);
        click(add, R.id.add_supplier_save);
        assertEquals("供货商名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_supplier_company_name)).setText("张庄农资");
        ((EditText) add.findViewById(R.id.add_supplier_phone)).setText("13800000001");
        click(add, R.id.add_supplier_save);
        await();
        assertTrue(add.isFinishing());
        supplier("安达种业");

        SupplierManagementActivity suppliers = show(SupplierManagementActivity.class, new Intent());
        ListView rows = list(suppliers, R.id.supplier_listview);
        assertEquals("安达种业 张庄农资", rowText(rows, 0, R.id.customer_management_list_item_name) + " "
                + rowText(rows, 1, R.id.customer_management_list_item_name));
        onTop(suppliers);
        row(rows, 1).findViewById(R.id.customer_management_tv_delete).performClick();
        confirm();
        await();
        assertEquals(1, rows.getCount());

        DeactivateSupplierListActivity stopped = show(DeactivateSupplierListActivity.class, new Intent());
        ListView stoppedRows = list(stopped, R.id.customer_listview);
        assertEquals("张庄农资", rowText(stoppedRows, 0, R.id.customer_management_list_item_name));
        onTop(stopped);
        row(stoppedRows, 0).findViewById(R.id.customer_management_tv_delete).performClick();
        confirm();
        await();
        assertEquals("供货商已启用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stoppedRows.getCount());

        RspSuppliersList.DataBean.SupplyListBean first = (RspSuppliersList.DataBean.SupplyListBean) rows.getAdapter().getItem(0);
        AddSupplierActivity edit = open(AddSupplierActivity.class, new Intent().putExtra("type", 2).putExtra("clientData", first));
        ((EditText) edit.findViewById(R.id.add_supplier_phone)).setText("0311-2");
        click(edit, R.id.add_supplier_save);
        await();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("安达种业 0311-2 0", kept("supply", 1).get("companyName") + " " + kept("supply", 1).get("tel")
                + " " + kept("supply", 1).get("isDisable"));
    }

    @Test
    public void phoneContactsBecomeSuppliersOrCustomers() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        for (int from = 2; from >= 1; from--) {
            PhoneContactsActivity contacts = open(PhoneContactsActivity.class, new Intent().putExtra("from", from));
            RecyclerView rows = contacts.findViewById(R.id.rv_contacts);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
            for (int i = 0; i < 2; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
                adapter.bindViewHolder(holder, i);
                holder.itemView.performClick();
            }
            contacts.findViewById(R.id.comtacts_submit).performClick();
            await();
            assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Li Seeds 13800000002 王农资 13800000001", kept("supply", 0).get("companyName") + " " + kept("supply", 0).get("tel")
                + " " + kept("supply", 1).get("companyName") + " " + kept("supply", 1).get("tel"));
        List<Map<String, Object>> customers = ServerStandIn.records("customer");
        assertEquals("Li Seeds 王农资", customers.get(0).get("customerName") + " " + customers.get(1).get("customerName"));
    }

    @Test
    public void theOlderSupplierScreenAddsOneToo() {
        AddDealerActivity add = open(AddDealerActivity.class);
        click(add, R.id.top_right);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_dealer_company_name)).setText("老供货商");
        ((EditText) add.findViewById(R.id.add_dealer_contacts)).setText("李四");
        click(add, R.id.top_right);
        await();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老供货商 李四", kept("supply", 0).get("companyName") + " " + kept("supply", 0).get("contact"));
    }
}
