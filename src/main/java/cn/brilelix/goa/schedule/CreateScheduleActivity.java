/*
 * Screen for creating a schedule entry: it fills both date and time fields with the current
 * moment, lets the user change each through a date or time dialog, checks that title and content
 * are filled, and posts the entry to the server. The four click handlers store the target TextView
 * in setDate or setTime before opening a dialog, and the activity's own onDateSet and onTimeSet
 * write the choice into that view. Each date view keeps a display string as text and a
 * year-month-day string as tag, and createSchedule sends the tags with the time text. parseJson
 * closes the screen on success.
 */
package cn.brilelix.goa.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_create_schedule)
public class CreateScheduleActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    @ViewById
    Spinner gradeChooser;

    @ViewById
    TextView titleView;

    @ViewById
    TextView content;

    @ViewById
    TextView startDate;

    @ViewById
    TextView startTime;

    @ViewById
    TextView endDate;

    @ViewById
    TextView endTime;

    @ViewById
    CheckBox publicCheck;

    /**
     * View that the next onDateSet writes to; set by a click handler just before the dialog opens,
     * and null until then.
     */
    TextView setDate;

    TextView setTime;

    /**
     * Captured once when the activity is created and never moved, so the initial fields and every
     * picker start at that moment.
     */
    final Calendar c = Calendar.getInstance();

    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Parsing from position 0 with a ParsePosition returns null instead of throwing when the
        // text does not match the pattern.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    public static String getWeek(String dateString) {
        Date dt = strToDate(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // EEEE formats the full weekday name for the CHINA locale.
        SimpleDateFormat sdf  = new SimpleDateFormat("EEEE", Locale.CHINA);
        dateString = sdf.format(cal.getTime());
        return dateString;
    }

    public static String getWeekStr(String dateString){
        String week = getWeek(dateString);
        // Only a result of exactly "1" to "7" is replaced, with "1" mapped to Sunday's name; any
        // other text is returned as getWeek produced it.
        if("1".equals(week)){
            week = "星期日";
        }else if("2".equals(week)){
            week = "星期一";
        }else if("3".equals(week)){
            week = "星期二";
        }else if("4".equals(week)){
            week = "星期三";
        }else if("5".equals(week)){
            week = "星期四";
        }else if("6".equals(week)){
            week = "星期五";
        }else if("7".equals(week)){
            week = "星期六";
        }
        return week;
    }

    @AfterViews
    void init() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Calendar months are 0-based, hence the +1; numbers are not zero-padded, so month index 2
        // and day 7 give 3/7 in the text and 3-7 in the tag.
        String dsp = year + "/" + (month + 1) + "/" + day + " " + getWeekStr(year+"-"+(1+month)+"-"+day);
        String tag = year + "-" + (month + 1) + "-" + day;
        // Minutes are not padded either: 9 hours and 5 minutes shows as 9:5, and that text is sent
        // as it is.
        String tsp = hour + ":" + minute;

        startDate.setText(dsp);
        startDate.setTag(tag);
        endDate.setText(dsp);
        endDate.setTag(tag);

        startTime.setText(tsp);
        endTime.setText(tsp);
    }

    @Click(R.id.lStartDate)
    void showStartDatePicker() {
        setDate = startDate;
        showDatePicker();
    }

    @Click(R.id.lStartTime)
    void showStartTimePicker() {
        setTime = startTime;
        showTimePicker();
    }

    @Click(R.id.lEndDate)
    void showEndDatePicker() {
        setDate = endDate;
        showDatePicker();
    }

    @Click(R.id.lEndTime)
    void showEndTimePicker() {
        setTime = endTime;
        showTimePicker();
    }

    /**
     * Both pickers open at c, not at the value currently shown, and the time dialog uses 24-hour
     * mode.
     */
    void showTimePicker() {
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, this, hour, minute, true);
        dialog.show();
    }

    void showDatePicker() {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        dialog.show();
    }

    @Click(R.id.publishBtn)
    void createSchedule() {
        CharSequence title = titleView.getText();
        if (title == null || title.toString().trim().isEmpty()) {
            ToastUtils.showShort("主题不能为空");
            return;
        }

        CharSequence item = content.getText();
        if (item == null || item.toString().trim().isEmpty()) {
            ToastUtils.showShort("事项不能为空");
            return;
        }

        // The timestamp query makes each request address distinct; HOST_DATA is also passed as the
        // tag, and parseJson only handles a reply whose url equals the latest value.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        RequestParams params = new RequestParams();
        params.put("action", "save_scheduler");
        params.put("title", title);
        params.put("item", item);
        // Sends the tag, not the display text, joined to the time text by one space.
        params.put("startDate", startDate.getTag() + " " + startTime.getText());
        params.put("endDate", endDate.getTag() + " " + endTime.getText());
        params.put("isPublic", publicCheck.isChecked() ? 1 : 0);
        // Grade is the spinner's position; the list adapter shows 0 as 普通 and any other value as
        // 重要.
        params.put("grade", gradeChooser.getSelectedItemPosition());
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int statusCode, JSONObject jsonObject, String url) {
        try {
            this.showProgressBar(false);
            if (HOST_DATA.equals(url)) {
                // Only status 1 counts as success; optString gives an empty string for a missing
                // desc, which falls back to the generic failure text.
                if (jsonObject.optInt("status") == 1) {
                    showMiddleToast("日程创建成功");
                    finish();
                }else {
                    String msg = jsonObject.optString("desc");
                    showMiddleToast(msg == null || msg.isEmpty() ? "日程创建失败" : msg);
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null jsonObject, is only logged.
            CloudOALog.e("create schedule failed -> " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based like Calendar.MONTH; the text and tag follow the same format as
        // in init.
        setDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth + " " + getWeekStr(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth));
        setDate.setTag("" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Writes into whichever time view the last click chose, with minutes unpadded as in init.
        setTime.setText(hourOfDay + ":" + minute);
    }
}
