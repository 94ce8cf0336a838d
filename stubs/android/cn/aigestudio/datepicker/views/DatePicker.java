/*
 * Stand-in for the aigestudio DatePicker, written from the app's calls: one month as a grid of day
 * cells (Sunday first) under a title with arrows to the month before and after. In SINGLE mode a
 * tap on a day reports it as "yyyy-M-d", without zero padding.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private int year, month;
    private DPMode mode;
    private OnDatePickedListener onDatePickedListener;

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = row();
        header.addView(cell("‹", true), weight(1));
        title = cell("", false);
        header.addView(title, weight(5));
        header.addView(cell("›", true), weight(1));
        header.getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(-1);
            }
        });
        header.getChildAt(2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(1);
            }
        });

        LinearLayout week = row();
        for (String day : WEEK) {
            TextView cell = cell(day, false);
            cell.setTextColor(Color.GRAY);
            week.addView(cell, weight(1));
        }

        for (int r = 0; r < 6; r++) {
            LinearLayout days = row();
            for (int c = 0; c < 7; c++) {
                final TextView cell = cell("", true);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(cell.getText().toString());
                    }
                });
                cells[r * 7 + c] = cell;
                days.addView(cell, weight(1));
            }
        }

        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Shows a month; month is 1-based. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        title.setText(year + "年" + month + "月");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - first + 1;
            boolean inMonth = day >= 1 && day <= days;
            cells[i].setText(inMonth ? String.valueOf(day) : "");
            cells[i].setEnabled(inMonth);
        }
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    private void turn(int months) {
        int index = year * 12 + month - 1 + months;
        setDate(index / 12, index % 12 + 1);
    }

    private void pick(String day) {
        if (mode == DPMode.SINGLE && onDatePickedListener != null && day.length() > 0) {
            onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView cell(String text, boolean clickable) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cell.setTextColor(Color.DKGRAY);
        cell.setClickable(clickable);
        return cell;
    }

    private static LayoutParams weight(float weight) {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
