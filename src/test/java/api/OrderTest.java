/*
 * Round-trip check of one job through toJson and through a Parcel, with the JSON text as the
 * measure of equality.
 */
package api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A job travels to the screens as a Parcel and to the cache as JSON; both keep its fields. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    static Order order() {
        ArrayList<LineItem> items = new ArrayList<>();
        // The serial-number list holds an empty string between two values; the JSON keeps only the
        // non-empty ones, as the assertion on "sno" shows.
        items.add(new LineItem("i1", "SKU-1", "Box", "", new ArrayList<>(Arrays.asList("A1", "", "B2")), 3, 2, 1, true));
        return new Order("1 Main St", "Ann", "555", "REF1", "2026-12-15", "09:00", "Ring", "In Progress", "",
                "j1", "o1", "Shop", "Z", "1h", items, "d", "", "", "cash", 12.5, 0, 1.5, 2.5, 0, 2, "",
                new DeliveryConfig(), "", "", 0, 0, "", "ORD-1", "", "", "", "", "", "", "", "", "");
    }

    @Test
    public void jsonAndParcelKeepTheJob() throws Exception {
        Order o = order();
        JSONObject json = o.toJson();
        assertEquals("REF1", json.getString("ref"));
        assertEquals("In Progress", json.getString("stat"));
        assertEquals(12.5, json.getDouble("pay_amt"), 0);
        assertEquals("[\"A1\",\"B2\"]", json.getJSONArray("items").getJSONObject(0).getJSONArray("sno").toString());
        // The default DeliveryConfig yields 5 as the first "opt" entry.
        assertEquals(5, json.getJSONObject("cfg").getJSONArray("opt").getInt(0));

        Parcel p = Parcel.obtain();
        o.writeToParcel(p, 0);
        // The position must go back to 0 before reading, or createFromParcel would start at the
        // end of the written data.
        p.setDataPosition(0);
        Order back = Order.CREATOR.createFromParcel(p);
        p.recycle();
        // Comparing the whole serialized JSON covers every field toJson writes, not just the ones
        // asserted above.
        assertEquals(json.toString(), back.toJson().toString());
    }
}
