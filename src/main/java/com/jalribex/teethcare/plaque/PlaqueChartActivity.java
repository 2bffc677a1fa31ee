/*
 * Shows and edits a per-day chart: an eight-row by sixteen-column table whose cells are backed by
 * four PlaqueRecord objects, each record owning one upper row and the lower row that mirrors it,
 * 32 values in all. showData loads the chosen day's records through DBHelper, or builds four empty
 * ones, passes them to PlaqueTableView and recomputes two percentages from the first and third
 * records. Tapping a cell opens a choice dialog picked by its row. The dialog's callback updates
 * the cell view, stores the value through setValue, refreshes the percentages where they depend on
 * it, and rewrites the whole day in the database by deleting it and reinserting current_list. The
 * date bar moves the shown day back, forward (bounded by a check against today), or to a date
 * picked in DatePickerActivity, and onDestroy saves the current day once more.
 */
package com.jalribex.teethcare.plaque;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.locktableview.DisplayUtil;
import com.jalribex.teethcare.DatePickerActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.PlaqueRecord;
import com.jalribex.teethcare.plaque.dialogs.BleedingChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.BleedingDialog;
import com.jalribex.teethcare.plaque.dialogs.PlaqueChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.PlaqueDialog;
import com.jalribex.teethcare.plaque.dialogs.PocketChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothLocationDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothMobilityChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothMobilityDialog;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the click listener for the three date-bar views handled in onClick; table
 * cells get the separate cell_onclick listener instead.
 */
public class PlaqueChartActivity extends Activity implements OnClickListener {
    /**
     * Request code passed to startActivityForResult for the date picker; onActivityResult only
     * acts when this code comes back with RESULT_OK.
     */
    private static final int REQ_DATE_PICKER = 21930;
    TextView tv_date;
    ImageView iv_dateLeft, iv_dateRight;
    /**
     * Day being shown; it is also the key used when the day is deleted and reinserted, so it must
     * change only together with current_list, as it does in showData.
     */
    Calendar current_c;
    /**
     * Records written to the database for current_c. When loaded, this is the list DBHelper
     * returned, so record1 to record4 point into it and edits made through setValue reach the
     * saved list without copying.
     */
    List<PlaqueRecord> current_list;

    /**
     * record1 to record4 hold the records of type 0 to 3; setValue picks one of them by row, where
     * row r and row 7 - r share the same record.
     */
    PlaqueRecord record1;
    PlaqueRecord record2;
    PlaqueRecord record3;
    PlaqueRecord record4;

    LinearLayout ll_container;

    /**
     * Built in getViews on ll_container; rows and columns passed to it and read back from cell
     * tags use the same 0..7 by 0..15 grid as setValue.
     */
    PlaqueTableView tableView;
    ImageView iv_back;
    /**
     * Percentage labels filled by calculatePCRAndBOP, tv_pcr from record1 and tv_bop from record3.
     */
    TextView tv_bop, tv_pcr;

    /**
     * getViews must run before showData, because showData writes into tv_date and tableView, which
     * are only assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plaque_chart);
        getViews();

        // Starts on today's date and current time; the time part stays in current_c and is copied
        // into the dates of new records.
        current_c = Calendar.getInstance();
        showData(current_c);

        // The intro dialogs are chained so each one opens only when the previous one's understand
        // action runs: PlaqueDialog, then ToothMobilityDialog, then BleedingDialog, then
        // ToothLocationDialog.
        if (Common.userInfo.isFirstTimeDisplayPlaque()) {
            // The flag is cleared and synced before any dialog is shown, so leaving partway
            // through the chain does not bring the intro back on the next launch.
            Common.userInfo.setFirstTimeDisplayPlaque(false);
            Common.userInfo.SyncToLocal(PlaqueChartActivity.this);
            PlaqueDialog dialog = new PlaqueDialog(PlaqueChartActivity.this,
                    R.style.dialog_bleeding);
            dialog.setRunnable_understand(new Runnable() {
                @Override
                public void run() {
                    ToothMobilityDialog dialog1 = new ToothMobilityDialog(
                            PlaqueChartActivity.this,
                            R.style.dialog_bleeding);
                    dialog1.setRunnable_understand(new Runnable() {

                        @Override
                        public void run() {
                            BleedingDialog dialog2 = new BleedingDialog(
                                    PlaqueChartActivity.this,
                                    R.style.dialog_bleeding);
                            dialog2.setRunnable_understand(new Runnable() {

                                @Override
                                public void run() {
                                    ToothLocationDialog dialog3 = new ToothLocationDialog(
                                            PlaqueChartActivity.this,
                                            R.style.dialog_bleeding);
                                    // Last dialog of the chain; nothing runs after it.
                                    dialog3.show();

                                }
                            });
                            dialog2.show();

                        }
                    });
                    dialog1.show();
                }
            });
            dialog.show();
        }
    }

    /**
     * Loads the records for the day c, or creates four empty ones, assigns record1 to record4,
     * refreshes the table and recomputes both percentages.
     */
    private void showData(Calendar c) {
        tv_date.setText(Util.FormDateTimeString2(c));
        // Queried by day, so the time part of c does not select different data within the same
        // day.
        List<PlaqueRecord> dbList = DBHelper.getDbHelper(
                PlaqueChartActivity.this).queryPlaqueRecordByDay(c);
        // A non-empty result is used as-is; the records are sorted into fields by type rather than
        // by position in the list.
        if (dbList.size() != 0) {
            current_list = dbList;
            for (PlaqueRecord record : dbList) {
                if (record.getType() == 0) {
                    record1 = record;
                } else if (record.getType() == 1) {
                    record2 = record;
                } else if (record.getType() == 2) {
                    record3 = record;
                } else {
                    record4 = record;
                }
            }
        } else {
            // No saved data for the day: four records of types 0 to 3 are built so every row has a
            // backing record, and they go into a new list that the next save will persist.
            current_list = new ArrayList<>();
            record1 = new PlaqueRecord();
            // Each record gets its own clone, so later moves of current_c with add() do not change
            // the dates of records already built.
            record1.setDate((Calendar) current_c.clone());
            record1.setType(0);
            record2 = new PlaqueRecord();
            record2.setDate((Calendar) current_c.clone());
            record2.setType(1);
            record3 = new PlaqueRecord();
            record3.setDate((Calendar) current_c.clone());
            record3.setType(2);
            record4 = new PlaqueRecord();
            record4.setDate((Calendar) current_c.clone());
            record4.setType(3);
            // Insertion order follows type 0 to 3, matching the rows setValue maps to each record.
            current_list.add(record1);
            current_list.add(record2);
            current_list.add(record3);
            current_list.add(record4);
        }
        // The table is given the whole list; it has to be refreshed here because the same view is
        // reused when the day changes.
        tableView.setValue(current_list);
        // Run after the records are assigned, since it reads record1 and record3.
        calculatePCRAndBOP();
    }

    /**
     * Final save of the shown day when the activity is torn down, using the same
     * delete-then-insert pair the cell callbacks use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the day first keeps a second insert from leaving duplicate records for the same
        // day.
        DBHelper.getDbHelper(PlaqueChartActivity.this)
                .deletePlaqueRecordByDay(current_c);
        DBHelper.getDbHelper(PlaqueChartActivity.this).insertPlaqueRecord(
                current_list);
    }

    /**
     * Writes str into the record field behind table cell (row, column). Rows 0 to 3 use value1 to
     * value16 (column + 1) and rows 7 to 4 use value17 to value32 (column + 17), on record index
     * min(row, 7 - row). For example, row 7, column 3 goes to record1.setValue20, and row 2,
     * column 0 to record3.setValue1. A row outside 0..7 or a column outside 0..15 matches no
     * branch and is silently ignored.
     */
    private void setValue(int row, int column, String str) {
        // Row 0 is the top row for record1, mapped to value1..value16.
        if (row == 0) {
            switch (column) {
                case 0:
                    record1.setValue1(str);
                    break;
                case 1:
                    record1.setValue2(str);
                    break;
                case 2:
                    record1.setValue3(str);
                    break;
                case 3:
                    record1.setValue4(str);
                    break;
                case 4:
                    record1.setValue5(str);
                    break;
                case 5:
                    record1.setValue6(str);
                    break;
                case 6:
                    record1.setValue7(str);
                    break;
                case 7:
                    record1.setValue8(str);
                    break;
                case 8:
                    record1.setValue9(str);
                    break;
                case 9:
                    record1.setValue10(str);
                    break;
                case 10:
                    record1.setValue11(str);
                    break;
                case 11:
                    record1.setValue12(str);
                    break;
                case 12:
                    record1.setValue13(str);
                    break;
                case 13:
                    record1.setValue14(str);
                    break;
                case 14:
                    record1.setValue15(str);
                    break;
                case 15:
                    record1.setValue16(str);
                    break;
            }
        } else if (row == 7) {
            switch (column) {
                case 0:
                    record1.setValue17(str);
                    break;
                case 1:
                    record1.setValue18(str);
                    break;
                case 2:
                    record1.setValue19(str);
                    break;
                case 3:
                    record1.setValue20(str);
                    break;
                case 4:
                    record1.setValue21(str);
                    break;
                case 5:
                    record1.setValue22(str);
                    break;
                case 6:
                    record1.setValue23(str);
                    break;
                case 7:
                    record1.setValue24(str);
                    break;
                case 8:
                    record1.setValue25(str);
                    break;
                case 9:
                    record1.setValue26(str);
                    break;
                case 10:
                    record1.setValue27(str);
                    break;
                case 11:
                    record1.setValue28(str);
                    break;
                case 12:
                    record1.setValue29(str);
                    break;
                case 13:
                    record1.setValue30(str);
                    break;
                case 14:
                    record1.setValue31(str);
                    break;
                case 15:
                    record1.setValue32(str);
                    break;
            }
        } else if (row == 1) {
            switch (column) {
                case 0:
                    record2.setValue1(str);
                    break;
                case 1:
                    record2.setValue2(str);
                    break;
                case 2:
                    record2.setValue3(str);
                    break;
                case 3:
                    record2.setValue4(str);
                    break;
                case 4:
                    record2.setValue5(str);
                    break;
                case 5:
                    record2.setValue6(str);
                    break;
                case 6:
                    record2.setValue7(str);
                    break;
                case 7:
                    record2.setValue8(str);
                    break;
                case 8:
                    record2.setValue9(str);
                    break;
                case 9:
                    record2.setValue10(str);
                    break;
                case 10:
                    record2.setValue11(str);
                    break;
                case 11:
                    record2.setValue12(str);
                    break;
                case 12:
                    record2.setValue13(str);
                    break;
                case 13:
                    record2.setValue14(str);
                    break;
                case 14:
                    record2.setValue15(str);
                    break;
                case 15:
                    record2.setValue16(str);
                    break;
            }

        } else if (row == 6) {
            switch (column) {
                case 0:
                    record2.setValue17(str);
                    break;
                case 1:
                    record2.setValue18(str);
                    break;
                case 2:
                    record2.setValue19(str);
                    break;
                case 3:
                    record2.setValue20(str);
                    break;
                case 4:
                    record2.setValue21(str);
                    break;
                case 5:
                    record2.setValue22(str);
                    break;
                case 6:
                    record2.setValue23(str);
                    break;
                case 7:
                    record2.setValue24(str);
                    break;
                case 8:
                    record2.setValue25(str);
                    break;
                case 9:
                    record2.setValue26(str);
                    break;
                case 10:
                    record2.setValue27(str);
                    break;
                case 11:
                    record2.setValue28(str);
                    break;
                case 12:
                    record2.setValue29(str);
                    break;
                case 13:
                    record2.setValue30(str);
                    break;
                case 14:
                    record2.setValue31(str);
                    break;
                case 15:
                    record2.setValue32(str);
                    break;
            }
        } else if (row == 2) {
            switch (column) {
                case 0:
                    record3.setValue1(str);
                    break;
                case 1:
                    record3.setValue2(str);
                    break;
                case 2:
                    record3.setValue3(str);
                    break;
                case 3:
                    record3.setValue4(str);
                    break;
                case 4:
                    record3.setValue5(str);
                    break;
                case 5:
                    record3.setValue6(str);
                    break;
                case 6:
                    record3.setValue7(str);
                    break;
                case 7:
                    record3.setValue8(str);
                    break;
                case 8:
                    record3.setValue9(str);
                    break;
                case 9:
                    record3.setValue10(str);
                    break;
                case 10:
                    record3.setValue11(str);
                    break;
                case 11:
                    record3.setValue12(str);
                    break;
                case 12:
                    record3.setValue13(str);
                    break;
                case 13:
                    record3.setValue14(str);
                    break;
                case 14:
                    record3.setValue15(str);
                    break;
                case 15:
                    record3.setValue16(str);
                    break;
            }
        } else if (row == 5) {
            switch (column) {
                case 0:
                    record3.setValue17(str);
                    break;
                case 1:
                    record3.setValue18(str);
                    break;
                case 2:
                    record3.setValue19(str);
                    break;
                case 3:
                    record3.setValue20(str);
                    break;
                case 4:
                    record3.setValue21(str);
                    break;
                case 5:
                    record3.setValue22(str);
                    break;
                case 6:
                    record3.setValue23(str);
                    break;
                case 7:
                    record3.setValue24(str);
                    break;
                case 8:
                    record3.setValue25(str);
                    break;
                case 9:
                    record3.setValue26(str);
                    break;
                case 10:
                    record3.setValue27(str);
                    break;
                case 11:
                    record3.setValue28(str);
                    break;
                case 12:
                    record3.setValue29(str);
                    break;
                case 13:
                    record3.setValue30(str);
                    break;
                case 14:
                    record3.setValue31(str);
                    break;
                case 15:
                    record3.setValue32(str);
                    break;
            }
        } else if (row == 3) {
            switch (column) {
                case 0:
                    record4.setValue1(str);
                    break;
                case 1:
                    record4.setValue2(str);
                    break;
                case 2:
                    record4.setValue3(str);
                    break;
                case 3:
                    record4.setValue4(str);
                    break;
                case 4:
                    record4.setValue5(str);
                    break;
                case 5:
                    record4.setValue6(str);
                    break;
                case 6:
                    record4.setValue7(str);
                    break;
                case 7:
                    record4.setValue8(str);
                    break;
                case 8:
                    record4.setValue9(str);
                    break;
                case 9:
                    record4.setValue10(str);
                    break;
                case 10:
                    record4.setValue11(str);
                    break;
                case 11:
                    record4.setValue12(str);
                    break;
                case 12:
                    record4.setValue13(str);
                    break;
                case 13:
                    record4.setValue14(str);
                    break;
                case 14:
                    record4.setValue15(str);
                    break;
                case 15:
                    record4.setValue16(str);
                    break;
            }
        } else if (row == 4) {
            switch (column) {
                case 0:
                    record4.setValue17(str);
                    break;
                case 1:
                    record4.setValue18(str);
                    break;
                case 2:
                    record4.setValue19(str);
                    break;
                case 3:
                    record4.setValue20(str);
                    break;
                case 4:
                    record4.setValue21(str);
                    break;
                case 5:
                    record4.setValue22(str);
                    break;
                case 6:
                    record4.setValue23(str);
                    break;
                case 7:
                    record4.setValue24(str);
                    break;
                case 8:
                    record4.setValue25(str);
                    break;
                case 9:
                    record4.setValue26(str);
                    break;
                case 10:
                    record4.setValue27(str);
                    break;
                case 11:
                    record4.setValue28(str);
                    break;
                case 12:
                    record4.setValue29(str);
                    break;
                case 13:
                    record4.setValue30(str);
                    break;
                case 14:
                    record4.setValue31(str);
                    break;
                case 15:
                    record4.setValue32(str);
                    break;
            }
        }
    }

    /**
     * Finds and wires the views. The order matters: the table must exist before its listener is
     * set and before show() is called, and the date views must be assigned before showData writes
     * to tv_date.
     */
    private void getViews() {
        // Fills DisplayUtil's static screen metrics first, so they are set before the table view
        // below is constructed.
        initDisplayOpinion();
        ll_container = (LinearLayout) findViewById(R.id.plaqueChart_container);
        // The table builds its own views inside ll_container rather than using a view from the
        // layout.
        tableView = new PlaqueTableView(PlaqueChartActivity.this, ll_container);
        // cell_onclick is set in a field initializer, which runs before onCreate, so it is already
        // non-null here.
        tableView.setmOnclickLiastener(cell_onclick);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The table is shown before any data is given to it; showData fills it afterwards.
        tableView.show();
        tv_bop = (TextView) findViewById(R.id.plaqueChart_tv_bop);
        tv_pcr = (TextView) findViewById(R.id.plaqueChart_tv_pcr);
        /**
         * date
         */
        tv_date = (TextView) findViewById(R.id.tableView_tv_date);
        // The date text, left arrow and right arrow all go to this activity's onClick, which tells
        // them apart by comparing view references.
        tv_date.setOnClickListener(this);
        iv_dateLeft = (ImageView) findViewById(R.id.tableView_iv_left);
        iv_dateLeft.setOnClickListener(this);

        iv_dateRight = (ImageView) findViewById(R.id.tableView_iv_right);
        iv_dateRight.setOnClickListener(this);
    }

    /**
     * Counts the non-zero cells of record1 (rows 0 and 7) for PCR and of record3 (rows 2 and 5)
     * for BOP. Each count is divided by a fixed 32 and shown as a whole percent.
     */
    private void calculatePCRAndBOP() {
        // A float is used so the division by 32 below is not integer division.
        float pcrCount = 0;
        // A value counts when it is present and not "0"; null, meaning never set, counts as 0. Any
        // other string, such as "1" or "2", counts as 1.
        pcrCount += (record1.getValue1() == null
                || record1.getValue1().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue2() == null
                || record1.getValue2().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue3() == null
                || record1.getValue3().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue4() == null
                || record1.getValue4().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue5() == null
                || record1.getValue5().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue6() == null
                || record1.getValue6().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue7() == null
                || record1.getValue7().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue8() == null
                || record1.getValue8().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue9() == null
                || record1.getValue9().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue10() == null
                || record1.getValue10().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue11() == null
                || record1.getValue11().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue12() == null
                || record1.getValue12().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue13() == null
                || record1.getValue13().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue14() == null
                || record1.getValue14().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue15() == null
                || record1.getValue15().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue16() == null
                || record1.getValue16().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue17() == null
                || record1.getValue17().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue18() == null
                || record1.getValue18().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue19() == null
                || record1.getValue19().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue20() == null
                || record1.getValue20().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue21() == null
                || record1.getValue21().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue22() == null
                || record1.getValue22().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue23() == null
                || record1.getValue23().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue24() == null
                || record1.getValue24().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue25() == null
                || record1.getValue25().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue26() == null
                || record1.getValue26().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue27() == null
                || record1.getValue27().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue28() == null
                || record1.getValue28().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue29() == null
                || record1.getValue29().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue30() == null
                || record1.getValue30().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue31() == null
                || record1.getValue31().equals("0") ? 0 : 1);
        pcrCount += (record1.getValue32() == null
                || record1.getValue32().equals("0") ? 0 : 1);
        // Same rule applied to record3, so every bleeding type other than 0 counts towards BOP.
        float bopCount = 0;
        bopCount += (record3.getValue1() == null
                || record3.getValue1().equals("0") ? 0 : 1);
        bopCount += (record3.getValue2() == null
                || record3.getValue2().equals("0") ? 0 : 1);
        bopCount += (record3.getValue3() == null
                || record3.getValue3().equals("0") ? 0 : 1);
        bopCount += (record3.getValue4() == null
                || record3.getValue4().equals("0") ? 0 : 1);
        bopCount += (record3.getValue5() == null
                || record3.getValue5().equals("0") ? 0 : 1);
        bopCount += (record3.getValue6() == null
                || record3.getValue6().equals("0") ? 0 : 1);
        bopCount += (record3.getValue7() == null
                || record3.getValue7().equals("0") ? 0 : 1);
        bopCount += (record3.getValue8() == null
                || record3.getValue8().equals("0") ? 0 : 1);
        bopCount += (record3.getValue9() == null
                || record3.getValue9().equals("0") ? 0 : 1);
        bopCount += (record3.getValue10() == null
                || record3.getValue10().equals("0") ? 0 : 1);
        bopCount += (record3.getValue11() == null
                || record3.getValue11().equals("0") ? 0 : 1);
        bopCount += (record3.getValue12() == null
                || record3.getValue12().equals("0") ? 0 : 1);
        bopCount += (record3.getValue13() == null
                || record3.getValue13().equals("0") ? 0 : 1);
        bopCount += (record3.getValue14() == null
                || record3.getValue14().equals("0") ? 0 : 1);
        bopCount += (record3.getValue15() == null
                || record3.getValue15().equals("0") ? 0 : 1);
        bopCount += (record3.getValue16() == null
                || record3.getValue16().equals("0") ? 0 : 1);
        bopCount += (record3.getValue17() == null
                || record3.getValue17().equals("0") ? 0 : 1);
        bopCount += (record3.getValue18() == null
                || record3.getValue18().equals("0") ? 0 : 1);
        bopCount += (record3.getValue19() == null
                || record3.getValue19().equals("0") ? 0 : 1);
        bopCount += (record3.getValue20() == null
                || record3.getValue20().equals("0") ? 0 : 1);
        bopCount += (record3.getValue21() == null
                || record3.getValue21().equals("0") ? 0 : 1);
        bopCount += (record3.getValue22() == null
                || record3.getValue22().equals("0") ? 0 : 1);
        bopCount += (record3.getValue23() == null
                || record3.getValue23().equals("0") ? 0 : 1);
        bopCount += (record3.getValue24() == null
                || record3.getValue24().equals("0") ? 0 : 1);
        bopCount += (record3.getValue25() == null
                || record3.getValue25().equals("0") ? 0 : 1);
        bopCount += (record3.getValue26() == null
                || record3.getValue26().equals("0") ? 0 : 1);
        bopCount += (record3.getValue27() == null
                || record3.getValue27().equals("0") ? 0 : 1);
        bopCount += (record3.getValue28() == null
                || record3.getValue28().equals("0") ? 0 : 1);
        bopCount += (record3.getValue29() == null
                || record3.getValue29().equals("0") ? 0 : 1);
        bopCount += (record3.getValue30() == null
                || record3.getValue30().equals("0") ? 0 : 1);
        bopCount += (record3.getValue31() == null
                || record3.getValue31().equals("0") ? 0 : 1);
        bopCount += (record3.getValue32() == null
                || record3.getValue32().equals("0") ? 0 : 1);
        // The denominator is always 32, even when only some cells have been filled in; unset cells
        // lower the percentage.
        bopCount = bopCount / 32;
        // The cast truncates instead of rounding, for example 5 of 32 gives 0.15625, then 15.625,
        // then 15, shown as "15 %"; 8 of 32 gives exactly 25.
        bopCount = ((int) (bopCount * 100));
        tv_bop.setText((int) bopCount + " %");
        // PCR is worked out the same way from record1; 32 of 32 gives 100.
        pcrCount = pcrCount / 32;
        pcrCount = ((int) (pcrCount * 100));
        tv_pcr.setText((int) pcrCount + " %");
    }

    /**
     * row and column are fields rather than locals because the dialog callbacks below read them
     * later; they hold the cell of the most recent tap.
     */
    int column = 0;
    int row = 0;
    /**
     * Handles a tap on any table cell. The cell's tag must be "row,column" in decimal, and the row
     * picks the kind of dialog. Each callback updates the cell view and its record, then saves the
     * whole day straight away, so changing the day or closing the activity loses no edits.
     */
    OnClickListener cell_onclick = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // No error handling: a tag without a comma or with non-numeric parts throws, and a
            // null tag throws on toString().
            String[] row_str = arg0.getTag().toString().split(",");
            row = Integer.parseInt(row_str[0]);
            column = Integer.parseInt(row_str[1]);

            // Plaque rows take only 0 or 1. Any type other than 0 is stored as "1".
            if (row == 0 || row == 7) {
                // Rows 0 and 7 are plaque cells backed by record1.
                PlaqueChooseDialog dialog = new PlaqueChooseDialog(PlaqueChartActivity.this, R.style.dialog_choose,
                        PlaqueChooseDialog.TYPE_NORMAL);
                dialog.setCallback(new PlaqueChooseDialog.PlaqueOnClickCallback() {
                    @Override
                    public void onCallback(int type) {
                        // Only TYPE_NORMAL gives the normal background and "0"; the cell
                        // background and the stored value are kept in step so a reload shows the
                        // same state.
                        if (type == PlaqueChooseDialog.TYPE_NORMAL) {
                            tableView.setCellViewBackground(row, column,
                                    PlaqueTableView.TYPE_NORMAL);
                            setValue(row, column, "0");
                        } else {
                            tableView.setCellViewBackground(row, column,
                                    PlaqueTableView.TYPE_PLAQUE);
                            setValue(row, column, "1");
                        }
                        // Recomputed here because record1 feeds the PCR percentage.
                        calculatePCRAndBOP();
                        // Delete then insert so the day always has one set of records, the ones in
                        // current_list.
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .deletePlaqueRecordByDay(current_c);
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .insertPlaqueRecord(current_list);
                    }
                });
                dialog.show();
            } else if (row == 1 || row == 6) {
                // Rows 1 and 6 hold a mobility number on record2; no percentage depends on them,
                // so this callback does not recompute.
                ToothMobilityChooseDialog dialog = new ToothMobilityChooseDialog(PlaqueChartActivity.this,
                        R.style.dialog_choose);
                dialog.setCallback(new ToothMobilityChooseDialog.MobilityOnClickCallback() {
                    @Override
                    public void onCallback(int mobility) {
                        // The number is shown as cell text and stored as the same decimal string.
                        tableView.getCellView(row, column).setText(
                                "" + mobility);
                        setValue(row, column, "" + mobility);
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .deletePlaqueRecordByDay(current_c);
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .insertPlaqueRecord(current_list);
                    }
                });
                dialog.show();
            } else if (row == 2 || row == 5) {
                // Rows 2 and 5 are bleeding cells on record3.
                BleedingChooseDialog dialog = new BleedingChooseDialog(PlaqueChartActivity.this,
                        R.style.dialog_choose);
                dialog.setCallback(new BleedingChooseDialog.BleedingOnClickCallback() {
                    @Override
                    public void onCallback(int type) {
                        // The dialog's type is passed straight on as the table's background type
                        // and stored as its decimal string.
                        tableView.setCellViewBackground(row, column,
                                type);
                        setValue(row, column, "" + type);
                        // record3 feeds BOP, so the percentages are refreshed before saving.
                        calculatePCRAndBOP();
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .deletePlaqueRecordByDay(current_c);
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .insertPlaqueRecord(current_list);
                    }
                });
                dialog.show();
            } else if (row == 3 || row == 4) {
                // Rows 3 and 4 take a string value on record4 instead of a number or type.
                PocketChooseDialog dialog = new PocketChooseDialog(PlaqueChartActivity.this, R.style.dialog_choose);
                dialog.setCallback(new PocketChooseDialog.PlaqueOnClickCallback() {
                    @Override
                    public void onCallback(String value) {
                        tableView.getCellView(row,
                                column).setText("" + value);
                        // "n/a" is stored as the literal text and drawn in the separator-line
                        // colour; every other value uses black text.
                        if (value.equals("n/a")) {
                            tableView.getCellView(
                                    row, column).setTextColor(
                                    getResources()
                                            .getColor(
                                                    R.color.seperateLineColor));
                            setValue(row, column, "n/a");
                        } else {
                            tableView.getCellView(
                                    row, column).setTextColor(
                                    getResources()
                                            .getColor(
                                                    R.color.black));
                            setValue(row, column, value);
                        }
                        // No percentage uses record4, so only the save follows.
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .deletePlaqueRecordByDay(current_c);
                        DBHelper.getDbHelper(PlaqueChartActivity.this)
                                .insertPlaqueRecord(current_list);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Copies the screen's density and size into DisplayUtil's static fields, with widths and
     * heights given both in pixels and converted to dip.
     */
    private void initDisplayOpinion() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        // px2dip is given the application context rather than the activity.
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(),
                dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(),
                dm.heightPixels);
    }

    /**
     * Only a RESULT_OK from the date picker changes the day; a cancel or any other request keeps
     * the current day.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQ_DATE_PICKER) {
            // The returned Calendar is cloned before it is kept, so current_c does not share an
            // object with the result Intent; its time part is kept as returned.
            current_c = (Calendar) ((Calendar) data.getSerializableExtra("date"))
                    .clone();
            showData(current_c);
        }
    }

    /**
     * Date-bar clicks: the left arrow goes back one day, the right arrow goes forward one day, and
     * the date text opens the picker. Each change goes through showData, which reloads both the
     * table and the percentages.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0 == iv_dateLeft) {
            // Going back has no lower limit; add() updates current_c itself, moving month and year
            // as needed.
            current_c.add(Calendar.DAY_OF_YEAR, -1);
            showData(current_c);
        } else if (arg0 == iv_dateRight) {
            // Builds the bound for moving forward: today at 01:00:00, with the milliseconds left
            // as they are.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 1);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // If the shown day is already later than today at 01:00, the forward step is ignored.
            // For example, today at 15:00 compares greater, so it stays, while yesterday at 15:00
            // compares less and moves to today at 15:00.
            if (current_c.compareTo(c) > 0) {
                return;
            }
            // Moves forward one day, keeping the time of day.
            current_c.add(Calendar.DAY_OF_YEAR, 1);
            showData(current_c);
        } else if (arg0 == tv_date) {
            Intent intent = new Intent(PlaqueChartActivity.this,
                    DatePickerActivity.class);
            // Calendar is Serializable, so it travels as an extra under the key "date", the same
            // key read back in onActivityResult.
            intent.putExtra("date", current_c);
            startActivityForResult(intent, REQ_DATE_PICKER);
        }
    }
}
