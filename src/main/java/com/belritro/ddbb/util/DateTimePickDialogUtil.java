/*
 * Shows a dialog with a date spinner and a 24-hour time spinner, both started from a Calendar held
 * by the instance. The constructor seeds that Calendar from the given text. Each confirm writes
 * the picked date and time back into the Calendar and the TextView, so if the same instance opens
 * the dialog again it starts from the last choice.
 */
package com.belritro.ddbb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框。The pickers start at initDateTime ("yyyy-MM-dd HH:mm", trailing text is
 * ignored) or at the current time when it is null; "确定" writes the choice into the TextView in the
 * same format.
 */
public class DateTimePickDialogUtil {

    /**
     * The same pattern both parses the initial text and formats the result, so any text this
     * writes can be read back by a new instance.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Activity activity;
    /**
     * Starts at the current time and is overwritten on each confirm.
     */
    private final Calendar calendar = Calendar.getInstance();

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        if (initDateTime != null) {
            try {
                // On a ParseException only the stack trace is printed and the calendar keeps the
                // current time.
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        // The Holo dialog theme gives both pickers their compact spinner mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        // Views are built with the builder's themed context so that they take the Holo look.
        Context context = builder.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes unchanged;
        // "2030-01-01 10:00" gives 2030, 0, 1 here and 10 and 0 for the time picker.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        builder.setTitle("请选择时间").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds keep whatever the calendar held before; the
                        // output format drops them.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
