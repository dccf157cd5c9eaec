/*
 * Robolectric tests of the station picker against a FleetBackend with three cars and a logged-in
 * phone. Start mode lists stations nearest first from AppRun's location and refuses ones beyond a
 * distance limit; the search box filters by name or pinyin; the city list accepts only the located
 * city; end mode leaves the chosen start out and has no limit. Rows are clicked only after the
 * list is laid out at 1080 by 1920, because RecyclerView binds no view holders before measure and
 * layout.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation.ChooseStationActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class ChooseStationTest {
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(3);
        AppRun.login(backend, "13900000003");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Opens the picker for a start station at AppRun's location in 北京市 and waits for the station
     * list from the back end.
     */
    private static ChooseStationActivity chooseStart() {
        Intent intent = new Intent(AppRun.app(), ChooseStationActivity.class)
                .putExtra(ChooseStationActivity.REQUEST_TYPE, ChooseStationActivity.REQUEST_CODE_START)
                .putExtra(ChooseStationActivity.LOCATION_LAT, AppRun.LAT)
                .putExtra(ChooseStationActivity.LOCATION_LNG, AppRun.LNG)
                .putExtra(ChooseStationActivity.REQUEST_CITY, "北京市");
        ChooseStationActivity page = AppRun.start(ChooseStationActivity.class, intent);
        AppRun.await(() -> page.stationAdapter.getItemCount() > 0);
        return page;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * position must fit within the 1920 px height or the itemView call throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startStationIsChosenNearestFirstWithinTheDistanceLimit() {
        ChooseStationActivity page = chooseStart();
        // Five stations, with 亦庄站 nearest first and 通州远郊站 last.
        assertEquals(5, page.stationAdapter.getItemCount());
        assertEquals("亦庄站", page.stationAdapter.stationInfos.get(0).getName());
        assertEquals("通州远郊站", page.stationAdapter.stationInfos.get(4).getName());

        // The last row is too far: a toast, and the page stays open.
        row(page.recyclerView, 4).performClick();
        AppRun.idle();
        assertEquals("所选站点距您过远，请到站点附近约车", AppRun.toast());
        assertFalse(page.isFinishing());

        // The nearest is accepted: the page finishes with RESULT_OK and station 1 in DATA_STATION.
        row(page.recyclerView, 0).performClick();
        AppRun.idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        StationInfo chosen = shadowOf(page).getResultIntent().getParcelableExtra(ChooseStationActivity.DATA_STATION);
        assertEquals("1", chosen.getId());
    }

    @Test
    public void stationsAreSearchedByPinyin() {
        ChooseStationActivity page = chooseStart();
        // The assertions follow setText with no idle, so filtering applies synchronously on the
        // loaded list.
        page.selectStation.setText("kechuang");
        assertEquals(1, page.stationAdapter.getItemCount());
        assertEquals("科创街站", page.stationAdapter.stationInfos.get(0).getName());
        page.selectStation.setText("博大");
        assertEquals("博大公园站", page.stationAdapter.stationInfos.get(0).getName());
        // With no match the list is hidden and the no-data layout shown.
        page.selectStation.setText("nowhere");
        assertEquals(View.VISIBLE, page.noDataLayout.getVisibility());
        assertEquals(View.GONE, page.recyclerView.getVisibility());
    }

    @Test
    public void openCitiesListOnlyAcceptsTheLocatedCity() {
        ChooseStationActivity page = chooseStart();
        // The city list is filled from the back end, hence the wait for its two entries.
        page.checkCityLayout.performClick();
        AppRun.await(() -> page.openCityAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, page.cityRecyclerView.getVisibility());
        assertEquals("当前定位城市：北京市", page.tvListViewTitle.getText().toString());
        // The second city is refused with a toast; the first, the located city, is accepted and
        // closes the list.
        row(page.cityRecyclerView, 1).findViewById(R.id.tv_city_name).performClick();
        AppRun.idle();
        assertEquals("选择城市距您太远，暂时无法用车", AppRun.toast());
        row(page.cityRecyclerView, 0).findViewById(R.id.tv_city_name).performClick();
        assertEquals(View.GONE, page.cityRecyclerView.getVisibility());
    }

    @Test
    public void endStationListLeavesOutTheStartAndHasNoDistanceLimit() {
        // Only the id and coordinates of the start are needed for this mode.
        StationInfo start = new StationInfo();
        start.setId("1");
        start.setBdLat("39.79");
        start.setBdLng("116.5");
        Intent intent = new Intent(AppRun.app(), ChooseStationActivity.class)
                .putExtra(ChooseStationActivity.REQUEST_TYPE, ChooseStationActivity.REQUEST_CODE_END)
                .putExtra(ChooseStationActivity.REQUEST_START_STATION_DATA, start)
                .putExtra(ChooseStationActivity.REQUEST_CITY, "北京市");
        ChooseStationActivity page = AppRun.start(ChooseStationActivity.class, intent);
        // Four rows: the five stations less the start.
        AppRun.await(() -> page.stationAdapter.getItemCount() == 4);
        // The last row is 通州远郊站, refused as a start, yet accepted here.
        row(page.recyclerView, 3).performClick();
        AppRun.idle();
        StationInfo chosen = shadowOf(page).getResultIntent().getParcelableExtra(ChooseStationActivity.DATA_STATION);
        assertEquals("通州远郊站", chosen.getName());
    }
}
