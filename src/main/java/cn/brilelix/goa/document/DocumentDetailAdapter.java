/*
 * Builds one row view for each field of a document-detail record and, depending on each field's
 * right type, shows its content read-only, as input widgets, or both. At construction every row is
 * inflated and stored in a position-keyed array; getView only returns these stored rows. Read-only
 * text goes through parseContent, and editable parts come from parseEdit, which adds text boxes,
 * spinners, radio groups and date boxes to the row's multiedit container, using each widget's tag
 * as its field name. Some spinners post requests through the attached fragment, built from the
 * sibling widgets' current values, so setupFragment must be called before the user interacts with
 * a row.
 */
package cn.brilelix.goa.document;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.TextViewWithImages;
import cn.brilelix.goa.common.network.UILImageGetter;
import cn.brilelix.goa.model.Comment;
import cn.brilelix.goa.model.DocumentInquiryReceivedDetailItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.DateUtils;
import cn.brilelix.goa.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailAdapter extends BaseAdapter {
    //parse json
    Gson gson = new Gson();
    /**
     * One map is shared by every UILImageGetter this adapter creates, so whatever the getter
     * stores in it lasts across rows and across getView calls.
     */
    HashMap<String, Integer> urlHash = new HashMap<>();

    /**
     * These two holders are public and are set just before each request is posted, so code outside
     * the adapter can read which row sent the latest request.
     */
    public ViewHolder recvDocNumHolder;
    public ViewHolder sendDocNumHolder;

    String API_DOCUMENT_SEND_MAXDOCNUM = "/document/sendDocument/getMaxDocNum";
    /**
     * The timestamp query value is fixed when the adapter is built. getMaxSendDocNum rebuilds this
     * string before each post, so every request carries a fresh value.
     */
    public String HOST_SEND_MAXDOCNUM = Global.HOST_DESKTOP + API_DOCUMENT_SEND_MAXDOCNUM + "?etc=" + Util.getTimestamp();

    String API_DOCUMENT_RECV_MAXDOCNO = "/document/receiveDocument/getMaxDocNo";
    public String HOST_RECV_MAXDOCNUM = Global.HOST_DESKTOP +  API_DOCUMENT_RECV_MAXDOCNO + "?etc=" + Util.getTimestamp();

    private Context context;
    /**
     * Keyed by list position. The constructor fills it for every position, and createViewHolder
     * overwrites the entry for its position.
     */
    SparseArray<ViewHolder> viewHolders;
    private List<DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity> data;
    DocumentBaseDetailFragment fragment;

    /**
     * The data list is held by reference, not copied. The array is sized from getCount, which
     * reads the data field, so data must be assigned before that call.
     */
    public DocumentDetailAdapter(Context context, List<DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity> data) {
        this.data = data;
        viewHolders = new SparseArray<>(getCount());
        this.context = context;
        setupViewHolders();
    }

    /**
     * 给Adapter赋予Fragment对象, 手写签批及获取文号时需要使用
     */
    public void setupFragment(DocumentBaseDetailFragment instance) {
        this.fragment = instance;
    }

    /**
     * Inflates and binds every position that has no holder yet. As a result, getViewHolders
     * returns a holder for every field, including rows the list has never shown. Calling it again
     * only fills positions that are still empty.
     */
    public void setupViewHolders() {
        for (int position = 0; position < getCount(); position++) {
            CloudOALog.v("position = " + position);
            CloudOALog.v("viewHolders.get(position) = " + viewHolders.get(position));

            if(viewHolders.get(position) == null) {
                View v = LayoutInflater.from(context).inflate(R.layout.list_item_document, null, false);
                ViewHolder holder = createViewHolder(v, position);
                viewHolders.put(position, holder);
            }
        }
    }

    /**
     * Gives callers direct access to the live array of holders. Reading values from the widgets
     * inside works because every row was built in the constructor.
     */
    public SparseArray<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Throws when data is null, because getCount reports 0 in that case and this method does not
     * check.
     */
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // The cast requires the context to be an Activity. Whichever view currently holds focus in
        // that activity loses it before a row is returned.
        View focusView = ((Activity)context).getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }

        ViewHolder holder;
        // This branch runs only when the constructor did not fill the position. In that case the
        // passed convertView, or a freshly inflated view, is bound as a new holder.
        if(viewHolders.get(position) == null) {
            holder = createViewHolder(convertView, position);
        } else {
            holder = viewHolders.get(position);

            // 首次显示时加载签批图片
            UILImageGetter uilImageGetter = new UILImageGetter(holder.element, context,urlHash);
            // The tag makes this run once per holder. Html.fromHtml is given the plain text, so
            // running it again would drop the images already placed by the first pass. List and
            // plain HTML rows get the tag in parseContent: their text is final, and parsing it
            // again would join its lines.
            if(holder.element.getVisibility() == View.VISIBLE && holder.element.getTag(R.id.IS_SIGN_IMG_LOADED) == null) {
                holder.element.setTag(R.id.IS_SIGN_IMG_LOADED, true);
                holder.element.setText(Html.fromHtml(holder.element.getText().toString(), uilImageGetter , null));
            }
        }

        // The stored row view is returned, so convertView is never reused for a different
        // position. Each position always maps to its own view.
        return holder.mView;
    }

    /**
     * Binds one field into a row. The label is always set. The field's right type then chooses
     * which content parts and edit parts are built, and the row's element text is set last.
     */
    private ViewHolder createViewHolder(View v, int position) {
        if(v == null)
            v = LayoutInflater.from(context).inflate(R.layout.list_item_document, null, false);

        ViewHolder holder = new ViewHolder(v);
        viewHolders.put(position, holder);

        // The item is read straight from data, so the position must be within range.
        DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity item = data.get(position);
        holder.label.setText(String.valueOf(item.getLabel()));
        SpannableStringBuilder editwd = new SpannableStringBuilder("");

        String fieldRightType = item.getFieldRightType();
        // The checks use contains and are case-sensitive, and they run in this order. For example,
        // "readSingleWrite" does not contain "singleWrite" (capital S), so it falls through to the
        // last branch. A type matching none of the four gets only its label and an empty element.
        if(fieldRightType.contains("onlyRead")) {
            CloudOALog.d(" getDataType = " + item.getReadElement().getDataType());

            parseContent(item, editwd, holder.element);
        }
        //只能单人编辑
        else if(fieldRightType.contains("singleWrite")) {
            // For write-only rows the element is hidden. The edit element's toString form is
            // written into swelement, and the widgets themselves are added by parseEdit.
            holder.element.setVisibility(View.GONE);
            holder.swelement.setText(item.getEditElement().toString());
            parseEdit(item, holder);
        }
        //多人编辑
        else if(fieldRightType.contains("multiWrite")) {
            holder.element.setVisibility(View.GONE);
            holder.swelement.setText(item.getEditElement().toString());
            parseEdit(item, holder);
        }
        //可读&单人编辑
        else if(fieldRightType.contains("readSingleWrite")) {
            CloudOALog.d("getHiddenElements1" + item.getHiddenElements());
            parseContent(item, editwd, holder.element);
            if(TextUtils.isEmpty(editwd)) {
                holder.element.setVisibility(View.GONE);
            } else {
                holder.element.setVisibility(View.VISIBLE);
            }

            // Read-and-write rows keep the read text in element, shown only when parseContent
            // produced something. swelement is hidden, and the edit widgets go into multiedit.
            holder.swelement.setVisibility(View.GONE);
            parseEdit(item, holder);

            //添加手写签批
            CloudOALog.d("getHiddenElements2" + item.getHiddenElements());

            // Each hidden element whose id contains "webSignFieldId" adds one button. Once added,
            // it also forces element to be visible, even when the read text was empty.
            if(item.getHiddenElements()!= null && item.getHiddenElements().size() > 0) {
                for(DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.HiddenElementEntity hiddenElementEntity: item.getHiddenElements()) {
                    String hiddenElementName = hiddenElementEntity.getId();

                    CloudOALog.d("hiddenElementEntity.getName()" + hiddenElementName);
                    // 手写签批区块
                    if(hiddenElementName != null && hiddenElementName.contains("webSignFieldId")) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        Button btn = new Button(context);
                        btn.setText("手写签批");
                        // The lambda reads the fragment field when clicked, not when it is built,
                        // so setupFragment only has to run before the first click.
                        btn.setOnClickListener(view -> fragment.showRevisionDialog(
                                1, hiddenElementEntity,
                                item.getEditElement().toString()));
                        holder.multiedit.addView(btn, layoutParams);
                        holder.element.setVisibility(View.VISIBLE);
                        // This sets the plain tag of element to the hidden element's id. It is
                        // separate from the keyed IS_SIGN_IMG_LOADED tag that getView checks.
                        holder.element.setTag(hiddenElementName);
                    }
                }
            }
        }

        if(TextUtils.isEmpty(editwd))
            editwd.append("");

        // Write-only rows reach this line with an empty builder, so their hidden element gets
        // empty text.
        holder.element.setText(editwd);

        return holder;
    }

    // 动态添加编辑元素区块
    private void parseEdit(DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity item, ViewHolder holder) {
        // The edit element comes as a generic object. Gson turns it into a tree, and its JSON text
        // is then re-read with org.json so parseEditItem can work with JSONObject values.
        final Object editElement = item.getEditElement();
        try {
            JsonElement je = gson.toJsonTree(editElement);
            CloudOALog.v("je ->" + je.toString());

            // An array adds one widget group for each entry, in array order. An object adds one
            // group and also makes multiedit visible. Any other JSON kind adds nothing.
            if(je.isJsonArray()) {
                CloudOALog.v("editElement is JsonArray");
                JSONArray eja = new JSONArray(je.toString());

                for (int i = 0; i < eja.length(); i++) {
                    CloudOALog.v("eja.i -> " + eja.getJSONObject(i));
                    JSONObject object = eja.getJSONObject(i);
                    parseEditItem(object, holder);
                }
            }
            else if(je.isJsonObject()) {
                holder.multiedit.setVisibility(View.VISIBLE);
                parseEditItem(new JSONObject(je.toString()), holder);
            }
        } catch (Exception e) {
            CloudOALog.e("parseEdit Exception ->");
            e.printStackTrace();
        }
    }

    private void parseEditItem(JSONObject object, ViewHolder holder) {
        try {
            // If the "attribute" object is missing, getJSONObject throws. The exception is caught
            // below and no widget is added for this entry.
            JSONObject attributeObj = object.getJSONObject("attribute");
            CloudOALog.v("type = " +attributeObj.optString("type"));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The attribute name becomes the widget's plain tag. getMaxSendDocNum and
            // getMaxRecvDocNum later use this tag as the request parameter key.
            String tag = attributeObj.optString("name");

            // Any type other than these five adds nothing to the row.
            switch (attributeObj.optString("type")) {
                //单行输入框
                case "text":
                    EditText input = parseInputText(object, tag, holder);
                    input.setSingleLine();
                    holder.multiedit.addView(input, layoutParams);
                    break;
                //下拉框
                case "select":
                    JSONArray selectData = object.getJSONArray("data");
                    Spinner slSpinner = parseSelect(selectData, tag, holder);
                    holder.multiedit.addView(slSpinner,layoutParams);
                    break;

                //单选按钮组
                case "radio":
                    JSONArray radioData = object.getJSONArray("data");
                    RadioGroup radioGroup = parseRadio(radioData, tag);
                    holder.multiedit.addView(radioGroup,layoutParams);
                    break;

                // 基本的文本框
                case "textarea": {
                    EditText inputTextarea = parseInputText(object, tag, holder);
                    holder.multiedit.addView(inputTextarea, layoutParams);
                    break;
                }

                // 日期格式
                case "date": {
                    EditText inputDate = parseInputText(object, tag, holder);
                    // Turning off focus in touch mode stops the soft keyboard. A tap then goes to
                    // the click listener, which opens the date picker, and the picker writes the
                    // chosen date into this box.
                    inputDate.setFocusableInTouchMode(false);
                    inputDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePickerDialog(inputDate);
                        }
                    });
                    holder.multiedit.addView(inputDate, layoutParams);
                    break;
                }
            }
        } catch (Exception e) {
            CloudOALog.v("Exception = " + e.getMessage());
            e.printStackTrace();

        }
    }

    // 输入框
    private EditText parseInputText(JSONObject object, String tag, ViewHolder holder) {
        // The value shown comes from the entry's data field, read through Gson into
        // EditElementEntity. A null data value shows as an empty box.
        EditText et = new EditText(context);
        et.setBackgroundResource(R.drawable.bg_grey_edittext);
        et.setTag(tag);

        DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.EditElementEntity editElementEntity =
                gson.fromJson(object.toString(), DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.EditElementEntity.class);
        CloudOALog.v("textarea editElementEntity.getData() - " + editElementEntity.getData());
        et.setText(editElementEntity.getData()!=null?editElementEntity.getData():"");
        // The validModel object is stored under its own key, next to the plain name tag.
        // optJSONObject gives null when validModel is absent, while a missing attribute object
        // here would throw.
        et.setTag(R.id.INPUT_TEXT_VALID_MODEL, object.optJSONObject("attribute").optJSONObject("validModel"));
        return et;
    }

    // 下拉框
    private Spinner parseSelect(JSONArray data, String tag, final ViewHolder holder) {
        CloudOALog.v("data = " + data);
        // Three parallel collections are filled in data order: display texts, text-to-value
        // lookup, and checked flags. When two entries share a text, the later value replaces the
        // earlier one in the map.
        List spinnerList = new ArrayList();
        Map valueMap = new HashMap();
        List<Boolean> isChecked = new ArrayList<>();
        for(int selectIndex = 0; selectIndex < data.length(); selectIndex++) {
            try {
                spinnerList.add(data.getJSONObject(selectIndex).optString("text"));
                valueMap.put(data.getJSONObject(selectIndex).optString("text"),
                        data.getJSONObject(selectIndex).optString("value").replace(".0",""));
                isChecked.add(data.getJSONObject(selectIndex).optBoolean("isChecked"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Spinner spinner = new Spinner(context);
        spinner.setTag(tag);

        //export map Object
        spinner.setTag(R.id.VALUEMAP,valueMap);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinner.setAdapter(spinnerAdapter);

        // 选中第一个默认选中项
        int selectedIndex = 0;

        // indexOf(true) gives the position of the first flagged entry, and the loop stops there.
        // If no entry is flagged, the spinner keeps its default first item.
        for (Boolean check : isChecked) {
            CloudOALog.v("check = " + check + ", index = " + isChecked.indexOf(check));
            if(check) {
                selectedIndex = isChecked.indexOf(check);
                spinner.setSelection(selectedIndex);
                break;
            }
        }

        // Only spinners tagged with the four names below trigger a number request. A spinner also
        // reports its initial selection once it is laid out, so a request can go out without the
        // user choosing anything.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ("organGenerationWordId".equals(tag)
                        || "docYear".equals(tag)) {
                    getMaxSendDocNum(holder);
                }
                else if ("docTypeId".equals(tag)
                        || "recYear".equals(tag)) {
                    getMaxRecvDocNum(holder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return spinner;
    }

    // radio
    private RadioGroup parseRadio(JSONArray data, String tag) {

        CloudOALog.v("data = " + data + ", name = " + tag);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setTag(tag);

        // Keyed by display text. valueMap gives the value to send, and checkedMap gives the
        // option's isChecked flag, which is false when the flag is missing.
        Map valueMap = new HashMap();
        Map checkedMap = new HashMap();

        for (int dataIndex = 0; dataIndex < data.length(); dataIndex++) {
            try {
                valueMap.put(data.getJSONObject(dataIndex).optString("text"),
                        data.getJSONObject(dataIndex).optString("value").replace(".0", ""));

                checkedMap.put(data.getJSONObject(dataIndex).optString("text"),
                        data.getJSONObject(dataIndex).optBoolean("isChecked"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //export radioGroup Object
        radioGroup.setTag(R.id.VALUEMAP, valueMap);

        // Buttons are added in data order with the same texts used as map keys, so the checkedMap
        // lookup below finds every button.
        for (int indexRadioOption = 0; indexRadioOption < data.length(); indexRadioOption++) {
            try {
                RadioButton rb = new RadioButton(context);
                rb.setText(data.getJSONObject(indexRadioOption).optString("text"));
                radioGroup.addView(rb, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The loop does not stop at the first match, so when several options are flagged, the last
        // one in order is checked.
        int radioDefaultSelected = View.NO_ID;
        for(int childIndex = 0; childIndex < radioGroup.getChildCount(); childIndex++) {
            if(radioGroup.getChildAt(childIndex) instanceof RadioButton &&
                    (Boolean) checkedMap.get(((RadioButton)radioGroup.getChildAt(childIndex)).getText())) {

                // RadioGroup gives an added child a generated id when it has none, so getId is
                // usable here. A value of View.NO_ID below means no option was flagged.
                radioDefaultSelected = radioGroup.getChildAt(childIndex).getId();
            }
        }

        if(radioDefaultSelected != View.NO_ID) {
            radioGroup.check(radioDefaultSelected);
        }
        return radioGroup;
    }

    // 发文编号
    private void getMaxSendDocNum(ViewHolder holder) {
        // Builds the parameters from every widget in the row. Each child's plain tag is the key,
        // and its current value is the value. Only keys listed in the switch are sent.
        this.sendDocNumHolder = holder;
        CloudOALog.v("holder = " + holder  + ", multiedit = " + holder.multiedit);
        RequestParams params = new RequestParams();
        for (int childIndex = 0; childIndex < holder.multiedit.getChildCount(); childIndex++) {
            String key = "", value = "";

            View child = holder.multiedit.getChildAt(childIndex);
            key = child.getTag() != null ? child.getTag().toString() : null;
            CloudOALog.v("tag = " + child.getTag());
            // Buttons and EditTexts are both TextViews, so this branch catches them first. A
            // button added for handwritten signing has no plain tag, so its key is null and it is
            // skipped.
            if (child instanceof TextView) {
                value += ((TextView)child).getText();
            }
            else if (child instanceof RadioGroup) {
                // A group with no checked option gives "", which the value map turns into null.
                View checked = child.findViewById(((RadioGroup) child).getCheckedRadioButtonId());
                value += checked != null ? ((RadioButton) checked).getText() : "";

                // 处理业务所需的value
                Map valueMap = (HashMap) child.getTag(R.id.VALUEMAP);
                CloudOALog.v("valueMap = " + valueMap);
                if(valueMap != null) {
                    value = (String) valueMap.get(value);
                }
            }
            else if(child instanceof Spinner) {
                // The spinner's display text is mapped back through its value map. For example, a
                // selected text whose data value was "12.0" gives "12".
                value = ((Spinner)child).getSelectedItem().toString();
                //处理业务所需的value
                Map valueMap = (HashMap) child.getTag(R.id.VALUEMAP);

                CloudOALog.v("valueMap = " + valueMap);

                if(valueMap != null) {
                    value = (String) valueMap.get(value);
                }
            }
            CloudOALog.v("key = " + key + ", value = " + value);

            if(key != null)
                switch (key) {
                    case "organGenerationWordId":
                        // With no usable organization value, the method returns before posting.
                        // Any docYear already added to params is dropped along with it.
                        if (value == null || value.isEmpty() || value.equals("机关代字")) {
                            return;
                        } else {
                            params.put(key, value);
                        }
                        break;
                    case "docYear":
                        params.put(key, value);
                        break;
                }
        }
        // The record id is read from the attached fragment, so setupFragment must have been called
        // before a spinner fires.
        params.put("sendDocId", fragment.docRecordId);

        HOST_SEND_MAXDOCNUM = Global.HOST_DESKTOP + API_DOCUMENT_SEND_MAXDOCNUM + "?etc=" + Util.getTimestamp();
        // The same URL string is passed as both the first and the third argument of postRequest.
        fragment.postRequest(HOST_SEND_MAXDOCNUM, params, HOST_SEND_MAXDOCNUM);
    }

    // 收文编号
    private void getMaxRecvDocNum(ViewHolder holder) {
        // Same collection loop as getMaxSendDocNum, but it sends docTypeId and recYear and has no
        // early return. A missing value is put into the parameters as null.
        this.recvDocNumHolder = holder;
        CloudOALog.v("holder = " + holder);
        CloudOALog.v("holder = " + holder  + ", multiedit = " + holder.multiedit);

        RequestParams params = new RequestParams();
        for (int childIndex = 0; childIndex < holder.multiedit.getChildCount(); childIndex++) {
            String key = "", value = "";

            View child = holder.multiedit.getChildAt(childIndex);
            key = child.getTag() != null ? child.getTag().toString() : null;
            CloudOALog.v("tag = " + child.getTag());
            if (child instanceof TextView) {
                value += ((TextView)child).getText();
            }
            else if (child instanceof RadioGroup) {
                // A group with no checked option gives "", which the value map turns into null.
                View checked = child.findViewById(((RadioGroup) child).getCheckedRadioButtonId());
                value += checked != null ? ((RadioButton) checked).getText() : "";

                // 处理业务所需的value
                Map valueMap = (HashMap) child.getTag(R.id.VALUEMAP);
                CloudOALog.v("valueMap = " + valueMap);
                if(valueMap != null) {
                    value = (String) valueMap.get(value);
                }
            }
            else if(child instanceof Spinner) {
                value = ((Spinner)child).getSelectedItem().toString();
                //处理业务所需的value
                Map valueMap = (HashMap) child.getTag(R.id.VALUEMAP);

                CloudOALog.v("valueMap = " + valueMap);

                if(valueMap != null) {
                    value = (String) valueMap.get(value);
                }
            }
            CloudOALog.v("key = " + key + ", value = " + value);

            if(key != null)
                switch (key) {
                    case "docTypeId": // 公文类型
                        params.put(key, value);
                        break;
                    case "recYear": // 收文年份
                        params.put(key, value);
                        break;
                }
        }
        // The receive request uses the same fragment record id under a different parameter name.
        params.put("receiveDocumentId", fragment.docRecordId);

        HOST_RECV_MAXDOCNUM = Global.HOST_DESKTOP +  API_DOCUMENT_RECV_MAXDOCNO + "?etc=" + Util.getTimestamp();
        fragment.postRequest(HOST_RECV_MAXDOCNUM, params, HOST_RECV_MAXDOCNUM);
    }

    // 日期
    public void showDatePickerDialog(TextView inputDate) {
        // The context must be an AppCompatActivity for its support fragment manager. The dialog
        // gets the target box before it is shown.
        DatePickerFragment df = new DatePickerFragment();
        df.setDateView(inputDate);
        df.show(((AppCompatActivity)context).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Appends the field's read data to editwd without replacing it. List types become lines,
     * comment types become HTML-like text, and everything else is parsed as HTML. When the data is
     * null, nothing is appended.
     */
    void parseContent(DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity item, SpannableStringBuilder editwd, TextView element) {
        if(item.getReadElement().getData() != null) {
            String content = "" + item.getReadElement().getData();
            CloudOALog.v("content -> " + content);
            CloudOALog.d("isNum = " + Util.isFloatPointNumber(content));
            // 判断是否值为纯数字
            if(Util.isFloatPointNumber(content)) {
                try {
                    // Numeric text is normalized, so "3.50" becomes "3.5" and "2.0" becomes "2".
                    // Parsing errors leave the text unchanged.
                    content = new BigDecimal(content.trim()).stripTrailingZeros().toPlainString();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            CloudOALog.v("item.getReadElement().getDataType() -> " + item.getReadElement().getDataType());

            String dataType = item.getReadElement().getDataType();
            // For example, "[a, b</br>c]" has its brackets removed and is split on ", " into "a"
            // and "b</br>c". The result is "a", a newline, then "b", a newline, and "c". No
            // newline follows the last piece.
            if(dataType.contains("list")) {
                String reviseContent = content.replace("[", "").replace("]", "");
                int length = reviseContent.split(", ").length;
                int countSize = 0;
                for (String str : reviseContent.split(", ")) {
                    countSize++;
                    CloudOALog.v("str = " + str + ", count = " + countSize + " , size = " + length);
                    editwd.append(str.replace("</br>", "\n"));
                    if(countSize < length )
                        editwd.append("\n");

                    CloudOALog.v("appendContent = " + editwd);
                }
                // The tag set here stops getView from parsing this text as HTML again.
                element.setTag(R.id.IS_SIGN_IMG_LOADED, true);
            }
            else if(dataType.contains("comment")) {
                try {
                    // fastjson parses the content as a list of Comment. A failure at any point
                    // stops further appends, but keeps what was already appended.
                    List<Comment> commentList = JSON.parseObject(content, new TypeReference<List<Comment> >(){});
                    for(Comment c : commentList) {

                        // Every comment after the first is separated by two HTML line breaks. This
                        // text is only turned into markup later, when getView runs Html.fromHtml
                        // on it.
                        if(commentList.indexOf(c) != 0)
                            editwd.append("<br/><br/>");

                        // 手写签批图片标记
                        if(c.getWebSignFieldId() != null && !TextUtils.isEmpty(c.getWebSignFieldId())) {
                            // The handwritten-signing id is written as a bracket marker, not an
                            // HTML img tag.
                            editwd.append("[img src=" + c.getWebSignFieldId() + "/]");
                        }

                        // 意见内容
                        editwd.append(c.getContent());

                        // 签名图片
                        try {
                            // getUseSignatureImg is wrapped in its own try, so a failure there
                            // skips only the signature image and not the rest of the comment.
                            boolean useSignatureImg = c.getUseSignatureImg();
                            if (useSignatureImg) {
                                editwd.append("<br style=text-align:right>" +
                                        " <img src=" + c.getSignatureImgUri() + ">" +
                                        "<br/>");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 用户名称,时间
                        if(c != null && (c.getWebSignFieldId() != null ||
                                c.getContent() != null)) {
                            editwd.append("<br/>");
                        }
                        // The handler's name and the formatted deal time end every comment,
                        // whether or not content came before them.
                        editwd.append(c.getDealPersonName());
                        editwd.append(" ");
                        editwd.append(DateUtils.timeStamp2Date(c.getDealDate(), "yyyy-MM-dd HH:mm:ss"));
                        Log.d("append ->", editwd.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Each "null" substring is removed before HTML parsing, and the parsed result is
                // appended as styled text.
                editwd.append(Html.fromHtml(content.replace("null","")));
                element.setTag(R.id.IS_SIGN_IMG_LOADED, true);
            }
        }
    }

    /**
     * Holds the views found in one inflated list_item_document row. Every lookup assumes the
     * layout contains these ids, and the swelement background is set right away.
     */
    public static class ViewHolder {
        View mView;

        TextView label;
        TextViewWithImages element;
        EditText swelement;
        RadioGroup radios;
        Spinner spinner;
        LinearLayout multiedit;

        public ViewHolder(View view) {
            mView = view;
            label = (TextView)view.findViewById(R.id.label);
            element = (TextViewWithImages) view.findViewById(R.id.element);
            swelement = (EditText)view.findViewById(R.id.swelement);
            radios = (RadioGroup)view.findViewById(R.id.radios);
            spinner = (Spinner)view.findViewById(R.id.spinner);
            multiedit = (LinearLayout)view.findViewById(R.id.multiedit);
            swelement.setBackgroundResource(R.drawable.bg_grey_edittext);
        }

        @Override
        public String toString() {
            // Adds the label text to the default identity string, so log lines can show which
            // field a holder belongs to.
            return super.toString() + " '" + label.getText();
        }
    }

    /**
     * Construct Event Date Picker
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The target box is set only through setDateView. A fragment rebuilt by the system has no
         * target, which is why onDateSet checks for null.
         */
        public TextView date;

        public void setDateView(TextView date) {
            this.date = date;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on the current date, not on the date already in the box.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            month += 1;
            // The picker's month starts at 0, so adding 1 gives the calendar month. No padding is
            // added, so the fifth day of January is written as year-1-5.
            CloudOALog.v(year + "-" + month + "-" + day);
            if (date != null) {
                CloudOALog.v("date instance = " + date);
                date.setText(year + "-" + month + "-" + day);
            }
        }
    }
}
