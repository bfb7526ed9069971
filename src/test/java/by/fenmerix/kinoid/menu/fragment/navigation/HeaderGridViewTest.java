package by.fenmerix.kinoid.menu.fragment.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    @Test
    public void tapBelowTheHeaderReachesTheItemAndHeaderTapsAreNotPassedOn() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderGridView grid = new HeaderGridView(context);
        grid.setNumColumns(2);
        grid.addHeaderView(new TextView(context));
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        List<String> clicks = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicks.add(position + "/" + id));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);

        // Cells: header, empty cell beside it, then a b / c. Cell 3 is item 1 ("b").
        assertEquals("b", ((TextView) grid.getChildAt(3)).getText().toString());
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        assertEquals(List.of("1/1"), clicks);
    }
}
