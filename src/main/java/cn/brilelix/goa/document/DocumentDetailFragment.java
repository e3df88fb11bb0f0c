/*
 * Drives the actions on one document workflow task. Each options-menu item gathers values from the
 * rendered form, the hidden list and dialogs, and posts them to a process endpoint whose URL
 * doubles as the reply tag. Replies arrive in parseJson, which matches the tag against the current
 * HOST_ fields and then shows a result, finishes the activity, reloads, or starts the next
 * request. Handling a task runs as a chain: prepareNextStep, then the getActivity, auto-to-owner,
 * activity-handler or default-handler calls, and, when no default receiver comes back, a next-step
 * dialog whose confirm button calls postRun or postComplete. Fields such as elementId, taskId,
 * previousActivityId, defaultNextActivity, nextActivity and fallbackOptions carry state from a
 * request to its reply handler, and the static selection list in SelectorPersonListFragment is
 * shared with the person pickers.
 */
package cn.brilelix.goa.document;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.contacts.SelectorFragment;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;
import cn.brilelix.goa.model.DocumentDealNextActivities;
import cn.brilelix.goa.model.DocumentInquiryReceivedDetailItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.json.JSONArray;
import org.json.JSONObject;

@EFragment
public class DocumentDetailFragment extends DocumentBaseDetailFragment {
    /**
     * Menu item ids. onOptionsItemSelected compares item.getItemId() with these values, so
     * whatever adds the matching menu items must use exactly these numbers.
     */
    public static final int CLAIM = 94742588;
    public static final int COMPLETE = -599445191;
    public static final int FINISH = -1274442605;
    public static final int STEP_NEXT = 1344838790;
    public static final int FALL_BACK = 2120964907;
    public static final int SIGN_IN = 2088263399;
    public static final int HAS_READ = 140775451;
    public static final int SEND_READ = 26654701;
    String API_DOCUMENT_SIGN_IN = "";
    /**
     * Each HOST_ field is built once here with a timestamp and is rebuilt just before its request.
     * The same string goes to postRequest as both URL and tag, and parseJson recognises a reply
     * only by equality with the field's value at that moment. Rebuilding a field after its request
     * but before the reply would make that reply unmatched.
     */
    String HOST_DOCUMENT_SIGN_IN = Global.HOST + API_DOCUMENT_SIGN_IN + "?etc=" + Util.getTimestamp();
    String API_DOCUMENT_READ = "/document/process/updateReadTask";
    String HOST_DOCUMENT_READ = Global.HOST + API_DOCUMENT_READ + "?etc=" + Util.getTimestamp();
    /**
     * Filled from the hidden list by postRead and prepareNextStep. processAutoToActivityHandler,
     * getDefaultHandler4NextActivity and getNextActivities send it without reading it again, so
     * they rely on the value set by the last prepareNextStep.
     */
    String taskId = "";
    String API_DOCUMENT_CLAIM = "/document/process/claimTask";
    String HOST_DOCUMENT_CLAIM = Global.HOST + API_DOCUMENT_CLAIM + "?etc=" + Util.getTimestamp();
    String API_DOCUMENT_COMPLETE = "/document/process/processComplete";
    String HOST_DOCUMENT_COMPLETE = Global.HOST + API_DOCUMENT_COMPLETE + "?etc=" + Util.getTimestamp();
    String API_DOCUMENT_FINISH = "/document/process/taskFinish";
    String HOST_DOCUMENT_FINISH = Global.HOST + API_DOCUMENT_FINISH + "?etc=" + Util.getTimestamp();
    String API_DOCUMENT_NEXT = "/document/process/processRun";
    String HOST_DOCUMENT_NEXT = Global.HOST + API_DOCUMENT_NEXT + "?etc=" + Util.getTimestamp();
    /**
     * Step id shared by the handling chain. prepareNextStep loads the task's activityId, a checked
     * step in the next-step dialog replaces it, and the COMPLETE menu item clears it.
     * canAutoToOwner, processAutoToOwner, the handler lookups, getNextActivities, postRun and
     * postComplete all send it or match against it.
     */
    String elementId = "";
    /**
     * Raw hidden autoToOwner value. Only the exact string "1" skips the getActivity check in
     * prepareNextStep, and a missing hidden element leaves whatever an earlier call stored.
     */
    String autoToOwnerTask = "";
    String API_GET_ACTIVITY = "/document/process/getActivity";
    String HOST_GET_ACTIVITY = Global.HOST + API_GET_ACTIVITY + "?etc=" + Util.getTimestamp();
    String API_PROCESS_AUTOTOOWNER = "/document/process/processAutoToOwner";
    String HOST_PROCESSAUTOTOOWNER = Global.HOST + API_PROCESS_AUTOTOOWNER + "?etc=" + Util.getTimestamp();
    String API_PROCESS_AUTOTOACTIVITYHANDLER = "/document/process/processAutoToActivityHandler";
    String HOST_AUTOTOACTIVITYHANDLER = Global.HOST + API_PROCESS_AUTOTOACTIVITYHANDLER + "?etc=" + Util.getTimestamp();
    String API_GET_DEFAULTHANDLER = "/document/process/getDefaultHandler4NextActivity";
    String HOST_GET_DEFAULTHANDLER = Global.HOST + API_GET_DEFAULTHANDLER + "?etc=" + Util.getTimestamp();
    String API_NEXT_STEPS = "/document/process/getNextActivities";
    String HOST_NEXT_STEPS = Global.HOST + API_NEXT_STEPS + "?etc=" + Util.getTimestamp();
    String API_GETFALLBACKOPTIONS = "/document/process/getFallbackOptions";
    String HOST_DOCUMENT_GETFALLBACKOPTIONS = Global.HOST + API_GETFALLBACKOPTIONS + "?etc=" + Util.getTimestamp();
    /**
     * Fallback mode from the last getFallbackOptions reply. parseJson stores it here and then
     * branches on it.
     */
    String fallbackSet = "";
    /**
     * Taken from the getActivity reply. A value of 0 makes parseJson ask for the default handler
     * instead of calling processAutoToActivityHandler, and 0 is also what optInt returns when the
     * key is absent.
     */
    int previousActivityId = 0;
    /**
     * Set by the history-step radio listener in showHistorySteps. postFallback sends it as
     * actinstId only when it is non-empty, and it keeps its value between fallback dialogs.
     */
    String activityInstId = "";
    String API_DOCUMENT_PROCESSFALLBACK = "/document/process/fallBack";
    String HOST_DOCUMENT_PROCESSFALLBACK = Global.HOST + API_DOCUMENT_PROCESSFALLBACK + "?etc=" + Util.getTimestamp();
    /**
     * Array of objects carrying activityInstId and activityName, read by showHistorySteps. It is
     * replaced on each successful getFallbackOptions reply that includes fallbackSet.
     */
    JSONArray fallbackOptions;
    String API_DOCUMENT_CREATEREADTASKS = "/document/process/createReadTasks";
    /**
     * Unlike the other HOST_ fields, this one is not rebuilt before its request. postSendRead
     * posts to, and parseJson matches against, the value built when the fragment was created.
     */
    String HOST_DOCUMENT_CREATEREADTASKS = Global.HOST + API_DOCUMENT_CREATEREADTASKS + "?etc=" + Util.getTimestamp();
    /**
     * Steps from the last getNextActivities reply. postRun scans this list for the entry whose
     * elementId equals the elementId field.
     */
    private List<DocumentDealNextActivities.DataEntity> nextActivities;
    /**
     * 默认接收人与流程信息
     */
    private JSONObject defaultNextActivity;

    /**
     * 下一环节对话框
     */
    AlertDialog dialog;
    /**
     * 有限期限日期选择框
     */
    EditText dateLimit;
    /**
     * 委托待办复选框
     */
    CheckBox canAgent;

    /**
     * 下一步活动选项列表
     */
    RadioGroup nextSteps;

    /**
     * 处理人选择相关组
     */
    LinearLayout group2HandlePersons;
    RadioGroup usersGroup;
    EditText usersSelected;

    /**
     * 办理方式选择相关组
     */
    LinearLayout group1ApproveOptions;
    RadioButton singleApprove;
    RadioButton serialApprove;
    RadioButton parallelApprove;

    /**
     * 限期日期组
     */
    LinearLayout group3LimitDate;

    /**
     * 短信提醒复选框
     */
    CheckBox smsRemind;

    /**
     * Step whose radio button was last checked in the next-step dialog. The confirm button,
     * prepareNext and the user picker read its end flag, transact mode and participation from it.
     */
    DocumentDealNextActivities.DataEntity nextActivity;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While isLoading is set, every item is consumed and nothing is posted, including items
        // this switch does not handle.
        if (isLoading) {
            return true;
        }
        switch (item.getItemId()) {
            case FALL_BACK:// 退回
                getFallbackOptions();
                return true;
            case STEP_NEXT:// 办理
                prepareNextStep();
                return true;
            case CLAIM:// 签收
                postClaim();
                return true;
            case COMPLETE:// 办结
                // The field may still hold the hidden activityId or a step chosen in an earlier
                // dialog, so the menu path resets it before completing.
                elementId = "";
                postComplete();
                return true;
            case FINISH:// 已阅
                postFinish();
                return true;
            case SIGN_IN:// 签收
                postSignIn();
                return true;
            case HAS_READ:// 已阅
                postRead();
                return true;
            case SEND_READ://分送
                showSendReadDialog();
                return true;
        }
        // Ids not listed above fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 签收
     */
    private void postSignIn() {
        // this.params is the field whose JSON text is read here. The local RequestParams declared
        // further down shadows it, so only the explicit this. reaches the field.
        String receiveDocumentId = "";
        try {
            receiveDocumentId = JSON.parseObject(this.params).getString("receiveDocumentId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to recordId only when the receiveDocumentId key was absent. If parsing threw,
        // the value stays "" rather than null, and the fallback is not tried.
        if (receiveDocumentId == null) {
            try {
                receiveDocumentId = JSON.parseObject(this.params).getString("recordId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final RequestParams params = new RequestParams();
        params.put("action", "receive_document_signIn");
        params.put("receiveDocumentId", receiveDocumentId);
        HOST_DOCUMENT_SIGN_IN = Global.HOST + API_DOCUMENT_SIGN_IN + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_SIGN_IN, params, HOST_DOCUMENT_SIGN_IN);
    }

    /**
     * 阅读
     */
    private void postRead() {
        String moduleCode = "";
        String recordId = "";
        // Walks the whole hidden list, so when an id repeats, the last entry wins, and ids that
        // are not present send "". taskId is written to the shared field rather than to a local.
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("taskId")) {
                taskId = hiddenElement.getData();
                continue;
            } else if (hiddenElement.getId().equals("moduleCode")) {
                moduleCode = hiddenElement.getData();
                continue;
            } else if (hiddenElement.getId().equals("recordId")) {
                recordId = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        params.put("taskId", taskId);
        params.put("moduleCode", moduleCode);
        params.put("recordId", recordId);
        HOST_DOCUMENT_READ = Global.HOST + API_DOCUMENT_READ + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_READ, params, HOST_DOCUMENT_READ);
    }

    /**
     * 签收
     */
    private void postClaim() {
        CloudOALog.v("");
        String taskIdTemp = "";
        // Two separate passes over the hidden list, each keeping the last taskId or moduleCode it
        // meets. A missing id is sent as "".
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("taskId")) {
                taskIdTemp = hiddenElement.getData();
            }
        }
        String moduleCodeTemp = "";
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("moduleCode")) {
                moduleCodeTemp = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        params.put("taskId", taskIdTemp);
        params.put("moduleCode", moduleCodeTemp);
        HOST_DOCUMENT_CLAIM = Global.HOST + API_DOCUMENT_CLAIM + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_CLAIM, params, HOST_DOCUMENT_CLAIM);
    }

    /**
     * 提交表单主信息
     */
    private void postComplete() {
        CloudOALog.v("");
        final RequestParams params = new RequestParams();
        // A false result means validateFormData has already shown its toast, so the method returns
        // without posting anything.
        if (!prepareData(params)) {
            return;
        }
        // elementId is the end step chosen in the next-step dialog, or "" from the menu.
        params.put("elementId", elementId);
        HOST_DOCUMENT_COMPLETE = Global.HOST + API_DOCUMENT_COMPLETE + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_COMPLETE, params, HOST_DOCUMENT_COMPLETE);
    }

    /**
     * 已阅提交
     */
    private void postFinish() {
        CloudOALog.v("");
        // Sends only what prepareData collects, with no step id, unlike postComplete.
        final RequestParams params = new RequestParams();
        if (!prepareData(params)) {
            return;
        }
        HOST_DOCUMENT_FINISH = Global.HOST + API_DOCUMENT_FINISH + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_FINISH, params, HOST_DOCUMENT_FINISH);
    }

    /**
     * 准备发送表单数据
     *
     * @param params
     */
    private boolean prepareData(final RequestParams params) {
        // Validation runs first, so an invalid form leaves params untouched and the caller returns
        // without posting.
        if (!validateFormData()) {
            return false;
        }
        // Only fields that have an edit element and a view holder at the same index contribute
        // form values. Without view holders, only the task's hidden list is sent.
        if (documentDetailAdapter != null && documentDetailAdapter.getViewHolders() != null && documentDetailAdapter.getViewHolders().size() > 0) {
            SparseArray<DocumentDetailAdapter.ViewHolder> viewHolders = documentDetailAdapter.getViewHolders();
            String sendDocNum = "";
            String recvDocNum = "";
            for (int i = 0; i < data.getFieldList().size(); i++) {
                DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity field = data.getFieldList().get(i);
                if (field.getEditElement()!= null && viewHolders.indexOfKey(i) >= 0 ) {
                    for (int j = 0; j < viewHolders.get(i).multiedit.getChildCount(); j++) {// 表单元素
                        View vv = viewHolders.get(i).multiedit.getChildAt(j);
                        // Each child's plain tag is the request key. Children without a tag are
                        // still read and logged but never sent.
                        Object key = vv.getTag();
                        CloudOALog.v("tag = " + vv.getTag());
                        String value = "";
                        String valueKey = "";
                        // Text views send their text. Radio groups and spinners send their display
                        // text mapped through the VALUEMAP tag: a checked button labelled A with
                        // the map {A→1} sends 1 under the group's key. With no map, the value
                        // stays "". With a map that lacks the label, the value is null. Other view
                        // types send "".
                        if (vv instanceof TextView) {
                            valueKey = "" + ((TextView) vv).getText();
                            value = valueKey;
                        } else if (vv instanceof RadioGroup) {
                            RadioButton checked = (RadioButton) vv.findViewById(((RadioGroup) vv).getCheckedRadioButtonId());
                            valueKey = checked != null ? "" + checked.getText() : "";
                            HashMap<String, String> valueMap = (HashMap<String, String>) vv.getTag(R.id.VALUEMAP);
                            CloudOALog.v("valueMap = " + valueMap);
                            if (valueMap != null) {
                                value = valueMap.get(valueKey);
                            }
                        } else if (vv instanceof Spinner) {
                            // getSelectedItem() is called without a null check, so a spinner
                            // reaching this point must have a selection.
                            valueKey = ((Spinner) vv).getSelectedItem().toString();
                            HashMap<String, String> valueMap = (HashMap<String, String>) vv.getTag(R.id.VALUEMAP);
                            CloudOALog.v("valueMap = " + valueMap);
                            if (valueMap != null) {
                                value = valueMap.get(valueKey);
                            }
                        }
                        CloudOALog.v("key = " + key + ", valueKey = " + valueKey + ", value = " + value);
                        if (key != null) {
                            params.put(key.toString(), value);
                            // The document number is built from the display text (valueKey), not
                            // the mapped value, in the order the children appear. Example:
                            // organGenerationWordId A, docYear N and docNum 5 give A〔N〕5号.
                            if ("organGenerationWordId".equals(key)) {
                                sendDocNum += valueKey;
                            } else if ("docYear".equals(key)) {
                                sendDocNum += "〔" + valueKey + "〕";
                            } else if ("docNum".equals(key)) {
                                sendDocNum += valueKey + "号";
                            } else if ("docTypeId".equals(key)) {
                                // Receive-number parts are gathered the same way. They are never
                                // sent; they only decide below whether sendDocNum is sent.
                                recvDocNum += valueKey;
                            } else if ("recYear".equals(key)) {
                                recvDocNum += "〔" + valueKey + "〕";
                            } else if ("docNo".equals(key)) {
                                recvDocNum += valueKey + "号";
                            }
                        }
                    }
                }
                CloudOALog.v("recvDocNum = " + recvDocNum);
                CloudOALog.v("sendDocNum = " + sendDocNum);
                // Checked after every field, not once at the end. sendDocNum is put only while no
                // receive-number part has been seen, so once a receive-number part appears, no
                // further send number is added.
                if (recvDocNum.isEmpty() && !sendDocNum.isEmpty()) {
                    params.put("sendDocNum", sendDocNum);
                }

                // 准备隐藏数据，比如手写签名数据
                if (field.getHiddenElements() != null) {
                    for (DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.HiddenElementEntity hiddenElement : field.getHiddenElements()) {
                        params.put(hiddenElement.getId(), hiddenElement.getData());
                    }
                }

            }
        }
        // The task's hidden list is put last, after all form values and per-field hidden values,
        // whether or not any view holders exist.
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            params.put(hiddenElement.getId(), hiddenElement.getData());
        }
        return true;
    }

    /**
     * 开始提交表单主信息与下一步一起
     */
    private void postRun() {
        CloudOALog.v("");
        final RequestParams params = new RequestParams();
        if (!prepareData(params)) {
            return;
        }
        String participation = "";
        CloudOALog.d("defualtNextActivity = " + defaultNextActivity);
        // The branch depends only on the stored default-handler reply having a receiver. Without
        // one, the step chosen in the next-step dialog and its handler selection are used.
        if (defaultNextActivity != null && !defaultNextActivity.isNull("receiver")) {
            try {
                // The toast reads receiver[0].personName and nextActivity.name. If either
                // container is missing, the exception is swallowed and only the toast is skipped.
                ToastUtils.showLong("提交给 " + defaultNextActivity.optJSONArray("receiver").optJSONObject(0).optString("personName")
                        + " 进行 " + defaultNextActivity.optJSONObject("nextActivity").optString("name"));
            } catch (Exception e) {
            }
            params.put("elementId", defaultNextActivity.optString("elementId"));
            params.put("participation", defaultNextActivity.optString("participation"));
            params.put("nextActivityName", defaultNextActivity.optString("nextActivityName"));
            params.put("canPeriodicAgent", defaultNextActivity.optString("canPeriodicAgent"));
            // optString sends the receiver array as its JSON text, and the transact mode on this
            // branch is always single.
            params.put("receivers", defaultNextActivity.optString("receiver"));
            params.put("transactType", "single");
        }else {
            // The loop variable data shadows the fragment's data field. Every entry whose
            // elementId equals elementId is written. With no match, participation stays empty and
            // the handlers go out as receivers.
            for (DocumentDealNextActivities.DataEntity data : nextActivities) {
                if (data.getElementId().equals(elementId)) {
                    params.put("elementId", data.getElementId());
                    params.put("participation", data.getParticipation());
                    participation = data.getParticipation();//单个人还是组织机构
                    params.put("nextActivityName", data.getName());
                    params.put("transactType", data.getDefaultTransact());
                    params.put("canPeriodicAgent", data.isCanPeriodicAgent());//隐藏域
                    // The limit date and agency flag are sent only when the chosen step allows
                    // them, matching the rows the dialog showed for a non-end step.
                    if (data.isIsLimit()) {
                        params.put("date", dateLimit.getText());
                    }
                    if (data.isCanAgent()) {
                        params.put("isAgency", canAgent.isChecked());
                    }
                }
            }
            // Reads the dialog's SMS checkbox and sends it as 1 or 0.
            params.put("smsRemind", smsRemind.isChecked() ? 1 : 0);
            // 下面是 处理人
            StringBuilder builder = getSelectedUsers();
            CloudOALog.v("builder = " + builder.toString());
            CloudOALog.v("participation = " + participation);
            // Participation picks the parameter name: role goes to recRoles, dept to recOrgans,
            // and any other value, including inDepUser, crossDepUser and empty, goes to receivers.
            if (participation.equals("role")) {
                params.put("recRoles", builder.toString());
            }else if (participation.equals("dept")) {
                params.put("recOrgans", builder.toString());
            }else {
                params.put("receivers", builder.toString());
            }
        }

        HOST_DOCUMENT_NEXT = Global.HOST + API_DOCUMENT_NEXT + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_NEXT, params, HOST_DOCUMENT_NEXT);
    }

    /**
     * 下一步活动
     */
    private void prepareNextStep() {
        // A single pass reads activityId into elementId, so later requests and the dialog
        // preselection start from the task's own step. taskId and autoToOwner come from the same
        // pass, and the last match wins for each.
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("activityId")) {
                elementId = hiddenElement.getData();
            } else if (hiddenElement.getId().equals("taskId")) {
                taskId = hiddenElement.getData();
            } else if (hiddenElement.getId().equals("autoToOwner")) {
                autoToOwnerTask = hiddenElement.getData();
            }
        }
        CloudOALog.d("autoToOwnerTask = " + autoToOwnerTask);
        // Only "1" goes straight to the default-handler lookup. Any other value first asks
        // getActivity whether the task can go back to its owner.
        if (autoToOwnerTask != null && "1".equals(autoToOwnerTask)) {
            getDefaultHandler4NextActivity();
        }else {
            canAutoToOwner();
        }
    }

    /**
     * 验证表单是否合法
     * @return
     */
    private boolean validateFormData() {
        // Reads every edit child exactly as prepareData does, so the two loops must change
        // together if the value rules change.
        if (documentDetailAdapter != null && documentDetailAdapter.getViewHolders() != null && documentDetailAdapter.getViewHolders().size() > 0) {
            SparseArray<DocumentDetailAdapter.ViewHolder> viewHolders = documentDetailAdapter.getViewHolders();
            for (int i = 0; i < data.getFieldList().size(); i++) {
                DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity field = data.getFieldList().get(i);
                if (field.getEditElement()!= null && viewHolders.indexOfKey(i) >= 0 ) {
                    for (int j = 0; j < viewHolders.get(i).multiedit.getChildCount(); j++) {// 表单元素
                        View vv = viewHolders.get(i).multiedit.getChildAt(j);
                        Object key = vv.getTag();
                        CloudOALog.v("tag = " + vv.getTag());
                        String value = "";
                        String valueKey = "";
                        if (vv instanceof TextView) {
                            valueKey = "" + ((TextView) vv).getText();
                            value = valueKey;
                        } else if (vv instanceof RadioGroup) {
                            RadioButton checked = (RadioButton) vv.findViewById(((RadioGroup) vv).getCheckedRadioButtonId());
                            valueKey = checked != null ? "" + checked.getText() : "";
                            HashMap<String, String> valueMap = (HashMap<String, String>) vv.getTag(R.id.VALUEMAP);
                            CloudOALog.v("valueMap = " + valueMap);
                            if (valueMap != null) {
                                value = valueMap.get(valueKey);
                            }
                        } else if (vv instanceof Spinner) {
                            valueKey = ((Spinner) vv).getSelectedItem().toString();
                            HashMap<String, String> valueMap = (HashMap<String, String>) vv.getTag(R.id.VALUEMAP);
                            CloudOALog.v("valueMap = " + valueMap);
                            if (valueMap != null) {
                                value = valueMap.get(valueKey);
                            }
                        }
                        // Only children that carry both a key tag and an INPUT_TEXT_VALID_MODEL
                        // tag are checked. The model's isNull defaults to true, making the field
                        // optional, and length defaults to 1000.
                        JSONObject validModel = (JSONObject) vv.getTag(R.id.INPUT_TEXT_VALID_MODEL);
                        CloudOALog.v("key = " + key + ", valueKey = " + valueKey + ", value = " + value);
                        CloudOALog.v("validModel = " + validModel);
                        if (key != null && validModel != null) {
                            // An empty required value passes when the field carries a
                            // web-signature hidden element with data, and it still goes through
                            // the length check. Example: length 10 and a 12-character value show
                            // "<label>超过字数限制10". The first failure stops the whole check.
                            if (!validModel.optBoolean("isNull", true) && TextUtils.isEmpty(value) && !validateWebsign(field)) {
                                ToastUtils.showShort(field.getLabel() + "不能为空");
                                return false;
                            } else {
                                int length = validModel.optInt("length", 1000);
                                if (value.length() > length) {
                                    ToastUtils.showShort(field.getLabel() + "超过字数限制" + length);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true when any hidden element of the field has an id containing webSignFieldId and
     * non-null data; false for a field without hidden elements.
     */
    private boolean validateWebsign(DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity field) {
        if (field.getHiddenElements() == null) {
            return false;
        }
        for (DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.HiddenElementEntity hiddenElement : field.getHiddenElements()) {
            String id = hiddenElement.getId();
            if (id != null && id.contains("webSignFieldId") && hiddenElement.getData() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * 查询当前任务是否可以自动到达所有者
     */
    private void canAutoToOwner() {
        // Sends the step id as activityId. The getActivity reply in parseJson chooses the next
        // call from canAutoToOwner and previousActivityId.
        final RequestParams params = new RequestParams();
        params.put("activityId", elementId);
        HOST_GET_ACTIVITY = Global.HOST + API_GET_ACTIVITY + "?etc=" + Util.getTimestamp();
        postRequest(HOST_GET_ACTIVITY, params, HOST_GET_ACTIVITY);
    }

    /**
     * 自动到达所有者
     */
    private void processAutoToOwner() {
        // Form values go with this request, so a validation failure ends the handling chain with
        // only the validation toast.
        final RequestParams params = new RequestParams();
        if (!prepareData(params)) {
            return;
        }
        params.put("elementId", elementId);
        HOST_PROCESSAUTOTOOWNER = Global.HOST + API_PROCESS_AUTOTOOWNER + "?etc=" + Util.getTimestamp();
        postRequest(HOST_PROCESSAUTOTOOWNER, params, HOST_PROCESSAUTOTOOWNER);
    }

    /**
     * 自动转移所有者之后，将下一环节指定回上一环节的处理人
     */
    private void processAutoToActivityHandler() {
        String procInstId = "";
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("procInstId")) {
                procInstId = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        // These four are put before prepareData, so a form key or hidden id with the same name is
        // put after them. previousActivityId is the value stored from the getActivity reply.
        params.put("activityId", elementId);
        params.put("previousActivityId", previousActivityId);
        params.put("procInstId", procInstId);
        params.put("taskId", taskId);
        if (!prepareData(params)) {
            return;
        }
        HOST_AUTOTOACTIVITYHANDLER = Global.HOST + API_PROCESS_AUTOTOACTIVITYHANDLER + "?etc=" + Util.getTimestamp();
        postRequest(HOST_AUTOTOACTIVITYHANDLER, params, HOST_AUTOTOACTIVITYHANDLER);
    }

    /**
     * 获取默认处理人
     */
    private void getDefaultHandler4NextActivity() {
        String procInstId = "";
        // Uses the last procInstId in the hidden list and sends "" when there is none. The reply
        // either posts straight through postRun or opens the next-step dialog.
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("procInstId")) {
                procInstId = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        params.put("activityId", elementId);
        params.put("procInstId", procInstId);
        params.put("taskId", taskId);
        HOST_GET_DEFAULTHANDLER = Global.HOST + API_GET_DEFAULTHANDLER + "?etc=" + Util.getTimestamp();
        postRequest(HOST_GET_DEFAULTHANDLER, params, HOST_GET_DEFAULTHANDLER);
    }

    /**
     * 重新加载上环节信息
     */
    private void getNextActivities() {
        String procInstId = "";
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("procInstId")) {
                procInstId = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        // elementId here is the task's current step from prepareNextStep. The reply fills the
        // next-step dialog and preselects the entry with this same id when one matches.
        params.put("elementId", elementId);
        params.put("procInstId", procInstId);
        params.put("taskId", taskId);
        HOST_NEXT_STEPS = Global.HOST + API_NEXT_STEPS + "?etc=" + Util.getTimestamp();
        postRequest(HOST_NEXT_STEPS, params, HOST_NEXT_STEPS);
    }

    /**
     * 获取可退回选项
     */
    private void getFallbackOptions() {
        String taskIdTemp = "";
        String procInstId = "";
        // taskId is kept in a local here, so the shared field is left unchanged. The reply decides
        // whether the history-step dialog opens.
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("taskId")) {
                taskIdTemp = hiddenElement.getData();
            } else if (hiddenElement.getId().equals("procInstId")) {
                procInstId = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        params.put("taskId", taskIdTemp);
        params.put("procInstId", procInstId);
        HOST_DOCUMENT_GETFALLBACKOPTIONS = Global.HOST + API_GETFALLBACKOPTIONS + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_GETFALLBACKOPTIONS, params, HOST_DOCUMENT_GETFALLBACKOPTIONS);
    }



    /**
     * 分送接口
     * @param smsRemind
     */
    private void postSendRead(boolean smsRemind) {
        // The parameter smsRemind shadows the CheckBox field of the same name and carries the
        // Switch state from showSendReadDialog. The receiver string is turned into text before the
        // shared selection is cleared, so clearing cannot change this request.
        StringBuilder selectedUser = getSelectedUsers();
        final RequestParams params = new RequestParams();
        params.put("taskId", getHiddenValue("taskId"));
        params.put("smsRemind", smsRemind ? 1 : 0);
        params.put("moduleCode", getHiddenValue("moduleCode"));
        params.put("receivers", selectedUser.toString());
        postRequest(HOST_DOCUMENT_CREATEREADTASKS, params, HOST_DOCUMENT_CREATEREADTASKS);
        // Clearing right after posting means the next picker opens with nothing selected, whatever
        // the reply turns out to be.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
    }

    void showSendReadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("分送");
        // The null positive listener is replaced after show() below, so the button can keep the
        // dialog open when no receiver is chosen.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_send_read, null);

        Switch sendSms = (Switch) contentView.findViewById(R.id.smsRemind);

        builder.setView(contentView);
        //设置选择 执行人
        SelectorPersonListFragment.sSelectedUsersView = (TextView) contentView.findViewById(R.id.selected);
        SelectorPersonListFragment.sSelectedUsersView.setOnClickListener(view -> showSelectorFragment());
        SelectorPersonListFragment.setupChoosedUsers();

        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(). Replacing its click listener removes the
        // default dismiss, so the dialog closes only after a post.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {//修改监听事件
            if (SelectorPersonListFragment.sSortedSelectedUsers != null && SelectorPersonListFragment.sSortedSelectedUsers.size() > 0) {
                postSendRead(sendSms.isChecked());
                dialog.dismiss();
            } else {
                ToastUtils.showShort("接收人不能为空");
            }
        });
    }

    private void showSelectorFragment() {
        // Shown through the child fragment manager under the tag selectors, the same tag the
        // next-step user field uses.
        SelectorFragment dialog = new SelectorFragment();
        dialog.show(getChildFragmentManager(), "selectors");
    }

    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) {
        // Replies are routed by comparing tag with the current HOST_ fields in the order below,
        // and the first equal field wins. Every branch runs inside one try, so an exception in any
        // of them is only logged.
        super.parseJson(statusCode, json, tag);
        try {
            // On status 1, canAutoToOwner 1 runs processAutoToOwner. Otherwise a non-zero
            // previousActivityId runs processAutoToActivityHandler, and 0 asks for the default
            // handler. Example: canAutoToOwner 0 and previousActivityId 7 lead to
            // processAutoToActivityHandler sending 7. The id is stored even when it is not used.
            if (HOST_GET_ACTIVITY.equals(tag)) {
                CloudOALog.v("HOST_GET_ACTIVITY");
                if (json.optInt("status") == 1) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    CloudOALog.d("canAutoToOwner = " + jsonObject.optInt("canAutoToOwner"));
                    previousActivityId = jsonObject.optInt("previousActivityId");
                    if (jsonObject.optInt("canAutoToOwner") == 1) {
                        processAutoToOwner();
                    }else {
                        if (previousActivityId != 0) {
                            processAutoToActivityHandler();
                        }else {
                            getDefaultHandler4NextActivity();
                        }
                    }
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }else if (HOST_PROCESSAUTOTOOWNER.equals(tag)) {
                CloudOALog.v("HOST_PROCESSAUTOTOOWNER");
                // Success here finishes the activity. The activity-handler, read-task and claim
                // replies below instead call loadData and keep the screen open.
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    getActivity().finish();
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }else if (HOST_AUTOTOACTIVITYHANDLER.equals(tag)) {
                CloudOALog.v("HOST_AUTOTOACTIVITYHANDLER");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    loadData();
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }else if (HOST_GET_DEFAULTHANDLER.equals(tag)) {
                CloudOALog.v("HOST_GET_DEFAULTHANDLER");
                if (json.optInt("status") == 1) {
                    // Stored before the check so postRun can take its default branch. A missing
                    // receiver or nextActivity opens the step dialog through getNextActivities
                    // instead of posting.
                    defaultNextActivity = json.optJSONObject("data");
                    if (defaultNextActivity.isNull("receiver") || defaultNextActivity.isNull("nextActivity")) {
                        getNextActivities();
                    }else {
                        postRun();
                    }
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }
            else if (HOST_DOCUMENT_CREATEREADTASKS.equals(tag)) {
                CloudOALog.v("HOST_DOCUMENT_CREATEREADTASKS");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    loadData();
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }
            else if (HOST_DOCUMENT_CLAIM.equals(tag)) {
                CloudOALog.v("HOST_DOCUMENT_CLAIM");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    loadData();
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }else if (HOST_DOCUMENT_NEXT.equals(tag)) {// 办理
                CloudOALog.v("HOST_DOCUMENT_NEXT");
                // A failed reply shows nothing here, as with the finish, complete and read replies
                // below. Only success gives a toast and finishes the activity.
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    getActivity().finish();
                }
            } else if (HOST_DOCUMENT_GETFALLBACKOPTIONS.equals(tag)) {
                CloudOALog.v("HOST_DOCUMENT_GETFALLBACKOPTIONS");
                // A status other than 1 shows nothing and leaves fallbackSet and fallbackOptions
                // as they were.
                if (json.optInt("status") == 1) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    // notAllow is compared ignoring case and the other two exactly; any other
                    // value does nothing. beforeStep and allHistoryStep both show the reply's
                    // fallbackOptions.
                    if (jsonObject.has("fallbackSet") && jsonObject.optString("fallbackSet") != null) {
                        fallbackSet = jsonObject.optString("fallbackSet");
                        fallbackOptions = jsonObject.optJSONArray("fallbackOptions");
                        if (fallbackSet.equalsIgnoreCase("notAllow")) {
                            ToastUtils.showLong("当前活动不允许退回");
                        }else if (fallbackSet.equals("beforeStep")) {
                            showHistorySteps();
                        }else if (fallbackSet.equals("allHistoryStep")) {
                            showHistorySteps();
                        }
                    }else {
                        ToastUtils.showLong("当前活动未设置回退类型");
                    }
                }
            }else if (HOST_DOCUMENT_PROCESSFALLBACK.equals(tag)) {
                CloudOALog.v("HOST_DOCUMENT_PROCESSFALLBACK");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理成功");
                    getActivity().finish();
                }else {
                    ToastUtils.showLong(json.optString("desc"));
                }
            }
            else if (HOST_DOCUMENT_SIGN_IN.equals(tag)) {//签收结果
                CloudOALog.v("HOST_DOCUMENT_SIGN_IN");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("签收成功");
                    getActivity().finish();
                }else {
                    // Uses 签收失败 when the reply has no desc.
                    ToastUtils.showLong(json.optString("desc", "签收失败"));
                }
            } else if (HOST_DOCUMENT_FINISH.equals(tag)) {//已阅提交结果
                CloudOALog.v("HOST_DOCUMENT_FINISH");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办理完毕");
                    getActivity().finish();
                }
            }else if (HOST_DOCUMENT_COMPLETE.equals(tag)) {//提交结果
                CloudOALog.v("HOST_DOCUMENT_COMPLETE");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("办结成功");
                    getActivity().finish();
                }
            } else if (HOST_DOCUMENT_READ.equals(tag)) {// 阅读结果
                CloudOALog.v("HOST_DOCUMENT_READ");
                if (json.optInt("status") == 1) {
                    ToastUtils.showLong("阅件成功");
                    getActivity().finish();
                }
            }else if (HOST_NEXT_STEPS.equals(tag)) {//获取下一环节步骤
                CloudOALog.v("HOST_NEXT_STEP");
                // A fresh dialog and fresh widget fields are built for every reply, before the
                // list is parsed, so buttons from an earlier reply never remain. A null or empty
                // data list builds the dialog but never shows it.
                setupNextStepDialog();
                // The local nextActivities shadows the field until it is copied into
                // this.nextActivities below.
                DocumentDealNextActivities nextActivities = gson.fromJson("" + json, DocumentDealNextActivities.class);
                boolean hasChecked = false;
                if (nextActivities != null && nextActivities.getData() != null && !nextActivities.getData().isEmpty()) {
                    this.nextActivities = nextActivities.getData();
                    for (final DocumentDealNextActivities.DataEntity dataEntity : this.nextActivities) {
                        RadioButton button = new RadioButton(getActivity());
                        button.setText(dataEntity.getName());
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nextSteps.addView(button, layoutParams);
                        CloudOALog.v(" default elementId = " + elementId + ", current elementId = " + dataEntity.getElementId());
                        // The listener is attached before the preselection below, so checking a
                        // button immediately sets nextActivity and elementId and configures the
                        // dialog rows for that step.
                        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                CloudOALog.v("buttonView =  " + buttonView + ", isChecked = " + isChecked);
                                // For a step that is not an end step, the code remembers it, calls
                                // SelectorFragment.clearAllStatic(), and then shows only the
                                // transact modes listed in transactScope.
                                if (isChecked && !dataEntity.isIsEndActivity()) {//选中非结束
                                    nextActivity = dataEntity;
                                    elementId = dataEntity.getElementId();
                                    SelectorFragment.clearAllStatic();
                                    if (dataEntity.isHasTransact() && !dataEntity.isIsEndActivity()) {
                                        group1ApproveOptions.setVisibility(View.VISIBLE);
                                        // Each mode button that is shown gets a listener that
                                        // writes the mode into the step and rebuilds the handler
                                        // list. Switching between single and serial therefore
                                        // swaps radio buttons for checkboxes.
                                        if (!dataEntity.getTransactScope().contains("single")) {
                                            singleApprove.setVisibility(View.GONE);
                                        }else {
                                            singleApprove.setVisibility(View.VISIBLE);
                                            singleApprove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    if (isChecked) {
                                                        dataEntity.setDefaultTransact("single");
                                                        updatePreSetHandlers(dataEntity);
                                                    }
                                                }
                                            });
                                        }
                                        if (!dataEntity.getTransactScope().contains("serial")) {
                                            serialApprove.setVisibility(View.GONE);
                                        }else {
                                            serialApprove.setVisibility(View.VISIBLE);
                                            serialApprove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    if (isChecked) {
                                                        dataEntity.setDefaultTransact("serial");
                                                        updatePreSetHandlers(dataEntity);
                                                    }
                                                }
                                            });
                                        }
                                        if (!dataEntity.getTransactScope().contains("parallel")) {
                                            parallelApprove.setVisibility(View.GONE);
                                        }else {
                                            parallelApprove.setVisibility(View.VISIBLE);
                                            parallelApprove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    if (isChecked) {
                                                        dataEntity.setDefaultTransact("parallel");
                                                        updatePreSetHandlers(dataEntity);
                                                    }
                                                }
                                            });
                                        }
                                        // Checking the default mode fires that mode's listener
                                        // when the button was not already checked, which rebuilds
                                        // the handler list. A mode outside these three cases
                                        // checks nothing.
                                        switch (dataEntity.getDefaultTransact()) {
                                            case "single":
                                                singleApprove.setChecked(true);
                                                break;
                                            case "serial":
                                                serialApprove.setChecked(true);
                                                break;
                                            case "parallel":
                                                parallelApprove.setChecked(true);
                                                break;
                                        }
                                    }else {
                                        group1ApproveOptions.setVisibility(View.GONE);
                                    }
                                    // Runs for every non-end step, including steps without
                                    // transact options, so the handler rows always match the
                                    // chosen step.
                                    updatePreSetHandlers(dataEntity);

                                    // The agency box is unticked on every switch and shown only
                                    // when the step allows agency. The SMS box is likewise reset
                                    // and shown for each non-end step.
                                    canAgent.setChecked(false);
                                    if (!dataEntity.isIsEndActivity() && dataEntity.isCanAgent()) {
                                        canAgent.setVisibility(View.VISIBLE);
                                    }else {
                                        canAgent.setVisibility(View.GONE);
                                    }
                                    if (!dataEntity.isIsEndActivity()) {
                                        smsRemind.setVisibility(View.VISIBLE);
                                        smsRemind.setChecked(false);
                                    }else {
                                        smsRemind.setVisibility(View.GONE);
                                    }
                                    if (!dataEntity.isIsEndActivity() && dataEntity.isIsLimit()) {// 结束环节或者非限期不需要对话框左面的日期选择
                                        group3LimitDate.setVisibility(View.VISIBLE);
                                    }else {
                                        group3LimitDate.setVisibility(View.GONE);
                                    }
                                }else if (isChecked && dataEntity.isIsEndActivity()) {// 结束环节
                                    nextActivity = dataEntity;
                                    elementId = dataEntity.getElementId();
                                    group1ApproveOptions.setVisibility(View.GONE);
                                    group2HandlePersons.setVisibility(View.GONE);
                                    group3LimitDate.setVisibility(View.GONE);
                                    smsRemind.setVisibility(View.GONE);
                                    canAgent.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Preselects the step whose id matches elementId. The click fires the
                        // listener above, so the dialog opens already configured.
                        if (elementId.equals(dataEntity.getElementId())) {
                            CloudOALog.v("dataEntity.name " + dataEntity.getName());
                            button.setChecked(true);
                            hasChecked = true;
                        }
                    }
                    // When nothing matched, the first button is checked, so nextActivity is always
                    // set before the dialog shows. RadioGroup gives each added button an id, and
                    // check() uses that id here.
                    if (!hasChecked) {
                        nextSteps.check(nextSteps.getChildAt(0).getId());
                    }
                    showNextStepDialog();
                }
            }else if (documentDetailAdapter.HOST_SEND_MAXDOCNUM.equals(tag)) {
                if (json != null) {
                    for (int j = 0; j < documentDetailAdapter.sendDocNumHolder.multiedit.getChildCount(); j++) {// 表单元素
                        View vv = documentDetailAdapter.sendDocNumHolder.multiedit.getChildAt(j);
                        Object key = vv.getTag();
                        CloudOALog.v("tag = " + vv.getTag());
                        if (vv instanceof TextView && key != null && key.equals("docNum")) {
                            ((TextView) vv).setText("" + json.optInt("data", 1));
                        }
                    }
                }
            }else if (documentDetailAdapter.HOST_RECV_MAXDOCNUM.equals(tag)) {
                if (json != null) {
                    for (int j = 0; j < documentDetailAdapter.recvDocNumHolder.multiedit.getChildCount(); j++) {// 表单元素
                        View vv = documentDetailAdapter.recvDocNumHolder.multiedit.getChildAt(j);
                        Object key = vv.getTag();
                        CloudOALog.v("tag = " + vv.getTag());
                        if (vv instanceof TextView && key != null && key.equals("docNo")) {
                            ((TextView) vv).setText("" + json.optInt("data", 1));
                        }
                    }
                }
            }
        }catch (Exception e) {
            CloudOALog.e("Exception");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the handler rows for a step. Preset persons take priority over preset organs. With
     * neither, the free picker field is shown instead, and for an end step the whole group is
     * hidden.
     */
    private void updatePreSetHandlers(DocumentDealNextActivities.DataEntity dataEntity) {
        boolean handlePersons = dataEntity.getHandlePersons() != null && !dataEntity.getHandlePersons().isEmpty();// 优先处理人
        boolean handleOrgans = dataEntity.getHandleOrgans() != null && !dataEntity.getHandleOrgans().isEmpty();// 次选组织机构
        if (!handlePersons && !handleOrgans){// 自由指定人和机构
            if (dataEntity.isIsEndActivity()) {
                group2HandlePersons.setVisibility(View.GONE);
            }else {
                group2HandlePersons.setVisibility(View.VISIBLE);
                usersGroup.setVisibility(View.GONE);
                usersSelected.setVisibility(View.VISIBLE);
            }
        }else {
            List<DocumentDealNextActivities.DataEntity.PersonsEntity> persons = handlePersons ? dataEntity.getHandlePersons() : dataEntity.getHandleOrgans();// 优先处理人
            usersGroup.removeAllViews();
            // The rebuilt boxes start unticked, so the selection that the old ones made goes too.
            SelectorPersonListFragment.sSortedSelectedUsers.clear();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            for (DocumentDealNextActivities.DataEntity.PersonsEntity handlePerson : persons) {
                String name = handlePerson.getPersonName();
                // An entry without a person name is labelled with its organ name.
                if (name ==  null) {
                    name = handlePerson.getOrganName();
                }
                // Any mode other than single gets checkboxes, which allow several handlers, while
                // single gets radio buttons. Each box keeps the shared selection list in step with
                // its own state.
                if (!dataEntity.getDefaultTransact().equals("single")) {
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(name);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            CloudOALog.v("isChecked = " + isChecked);
                            handlePerson.setIsChecked(isChecked);
                            if (isChecked) {
                                SelectorPersonListFragment.sSortedSelectedUsers.add(handlePerson.toSelectorPerson());
                            }else {
                                SelectorPersonListFragment.sSortedSelectedUsers.remove(handlePerson.toSelectorPerson());
                            }
                        }
                    });
                    usersGroup.addView(checkBox, layoutParams);
                    continue;
                }
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(name);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Clearing before adding keeps at most one handler selected in single
                            // mode.
                            SelectorPersonListFragment.sSortedSelectedUsers.clear();
                            SelectorPersonListFragment.sSortedSelectedUsers.add(handlePerson.toSelectorPerson());
                        }else {
                            SelectorPersonListFragment.sSortedSelectedUsers.remove(handlePerson.toSelectorPerson());
                        }
                    }
                });

                usersGroup.addView(radioButton, layoutParams);
            }
            group2HandlePersons.setVisibility(View.VISIBLE);
            usersSelected.setVisibility(View.GONE);
            usersGroup.setVisibility(View.VISIBLE);
            // A lone handler is preselected. RadioGroup.check ticks only RadioButtons, so a lone
            // CheckBox is ticked directly, and either way its listener adds the handler to the
            // shared list. Example: one preset person under serial mode gives one ticked checkbox
            // and a one-entry selection.
            if (usersGroup.getChildCount() == 1) {// 单选 默认选中
                usersGroup.check(usersGroup.getChildAt(0).getId());
                if (usersGroup.getChildAt(0) instanceof CheckBox) {
                    Log.d("checkbox -> ", "" + usersGroup.getChildAt(0));
                    ((CheckBox) usersGroup.getChildAt(0)).setChecked(true);
                }
            }
        }
    }




    /**
     * 显示历史步骤
     */
    private void showHistorySteps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fallback, null);
        final EditText reason = (EditText) contentView.findViewById(R.id.reason);
        final RadioGroup historySteps = (RadioGroup) contentView.findViewById(R.id.historySteps);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads fallbackOptions from the last getFallbackOptions reply. Each button's tag carries
        // the activityInstId later sent as actinstId.
        for (int i = 0; i < fallbackOptions.length(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setTag(fallbackOptions.optJSONObject(i).optString("activityInstId"));
            radioButton.setText(fallbackOptions.optJSONObject(i).optString("activityName"));
            historySteps.addView(radioButton, layoutParams);
        }
        // The listener is set before the first option is checked, so activityInstId starts as the
        // first option's id.
        historySteps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                activityInstId = (String) group.findViewById(checkedId).getTag();
            }
        });
        historySteps.check(historySteps.getChildAt(0).getId());
        // The positive listener is replaced after show() so that an invalid reason keeps the
        // dialog open.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudOALog.v("确定");
                // The reason must be non-blank and at most 100 characters after trimming, but the
                // untrimmed text is what gets sent. Example: three spaces are rejected as empty,
                // and 101 letters as too long.
                if (reason.getText() == null || reason.getText().toString().trim().length() == 0) {
                    ToastUtils.showLong("退回原因不能为空");
                }else if (reason.getText().toString().trim().length() > 100){
                    ToastUtils.showLong("退回原因不能超过100字");
                }else {
                    postFallback(reason.getText().toString());
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 执行退回
     * @param reason
     */
    private void postFallback(String reason) {
        CloudOALog.v("");
        String taskIdTemp = "";
        String moduleCodeTemp = "";
        String recordIdTemp = "";
        // The last taskId, moduleCode and recordId in the hidden list win, and ids that are not
        // found are sent as "".
        for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hiddenElement : data.getHiddenList()) {
            if (hiddenElement.getId().equals("taskId")) {
                taskIdTemp = hiddenElement.getData();
                continue;
            }else if (hiddenElement.getId().equals("moduleCode")) {
                moduleCodeTemp = hiddenElement.getData();
                continue;
            } else if (hiddenElement.getId().equals("recordId")) {
                recordIdTemp = hiddenElement.getData();
            }
        }
        final RequestParams params = new RequestParams();
        if (activityInstId != null && activityInstId.length() > 0) {
            params.put("actinstId", activityInstId);// 指定退回步骤， 不传本参数则直接回退到上一步或起草节点
        }
        params.put("moduleCode", moduleCodeTemp);
        params.put("taskId", taskIdTemp);
        params.put("recordId", recordIdTemp);
        params.put("backReason", reason);
        HOST_DOCUMENT_PROCESSFALLBACK = Global.HOST + API_DOCUMENT_PROCESSFALLBACK + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DOCUMENT_PROCESSFALLBACK, params, HOST_DOCUMENT_PROCESSFALLBACK);
    }

    // 日期选择框
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * View that receives the picked date. onDateSet writes nothing while it is null.
         */
        public TextView date;

        public void setDateView(TextView date) {
            this.date = date;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date from the default Calendar instance.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at 0, hence month+1. Parts are not zero-padded, so month
            // index 2 and day 7 produce year-3-7.
            CloudOALog.v("" + year + "-" + (month+1) + "-" + day);
            if (date != null) {
                CloudOALog.v("date instance = " + date);
                date.setText("" + year + "-" + (month +1) + "-" + day);
            }
        }
    }

    /**
     * Hands the view to the picker before showing it, so the chosen date lands in that view. The
     * picker is shown through the activity's fragment manager.
     */
    public void showDatePickerDialog(TextView dateView) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDateView(dateView);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Creates the next-step dialog and rebinds every widget field to its views. It runs on each
     * next-steps reply, so the fields always point at the newest dialog. The dialog is created
     * here but not shown.
     */
    private void setupNextStepDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_next_step, null);

        nextSteps = (RadioGroup) contentView.findViewById(R.id.next_steps_radio_group);
        group2HandlePersons = (LinearLayout) contentView.findViewById(R.id.group2_handle_persons);
        usersGroup = (RadioGroup) contentView.findViewById(R.id.users_radio_group);
        usersSelected = (EditText) contentView.findViewById(R.id.users_area);
        usersSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the shared sSelectedUsersView at this field before opening the picker.
                SelectorPersonListFragment.sSelectedUsersView = usersSelected;
                SelectorFragment dialog = new SelectorFragment();
                if (nextActivity != null) {
                    // The picker is configured from the chosen step. Single mode turns off
                    // multi-select, and participation sets organ or person picking with scope 1 or
                    // 0. crossDepUser also turns on cross-department picking, and other
                    // participation values keep the picker's defaults.
                    if (nextActivity.getDefaultTransact().equals("single")) {
                        dialog.setIsMulti(false);
                    }
                    dialog.setIsContainsExternal(false);
                    if (nextActivity.getParticipation().equals("inDepUser")) {
                        dialog.setIsOrgan(false);
                        dialog.setScope(0);
                    }else if (nextActivity.getParticipation().equals("dept")) {
                        dialog.setIsOrgan(true);
                        dialog.setScope(1);
                    }else if (nextActivity.getParticipation().equals("crossDepUser")) {
                        dialog.setIsOrgan(false);
                        dialog.setScope(0);
                        dialog.setCrossDept(true);
                    }
                }

                dialog.show(getChildFragmentManager(), "selectors");
                SelectorPersonListFragment.setupChoosedUsers();
            }
        });

        smsRemind = (CheckBox) contentView.findViewById(R.id.sendSms);
        canAgent = (CheckBox) contentView.findViewById(R.id.canAgent);
        group1ApproveOptions = (LinearLayout) contentView.findViewById(R.id.group1_approve_options);
        singleApprove = (RadioButton) contentView.findViewById(R.id.single_approve);
        serialApprove = (RadioButton) contentView.findViewById(R.id.serial_approve);
        parallelApprove = (RadioButton) contentView.findViewById(R.id.parallel_approve);
        group3LimitDate = (LinearLayout) contentView.findViewById(R.id.group3_limit_date);
        // The date field opens the picker on click and receives the formatted date from onDateSet.
        dateLimit = (EditText) group3LimitDate.findViewById(R.id.date);
        dateLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(dateLimit);
            }
        });
        builder.setView(contentView);
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CloudOALog.v("setNegativeButton 取消");
                dialog.dismiss();
            }
        });
        dialog = builder.create();

    }

    /**
     * 准备下一步，可能是提交
     */
    private void prepareNext() {
        // Non-end steps go through postRun with the chosen handlers. An end step is completed with
        // elementId already set to that step.
        if (!nextActivity.isIsEndActivity()) {
            postRun();// 提交
        }else {
            postComplete();// 办结
        }
    }
    /**
     * 显示下一环节对话框
     */
    private void showNextStepDialog() {
        // The next-steps reply normally builds the dialog before this runs. The null check only
        // covers a call without it.
        if (dialog == null) {
            setupNextStepDialog();
        }
        dialog.show();
        // The click listener is replaced after show() so a failed check keeps the dialog open. A
        // non-end step needs at least one entry in the shared selection list, while an end step
        // needs none.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nextActivity.isIsEndActivity() && SelectorPersonListFragment.sSortedSelectedUsers.size() <= 0) {
                    ToastUtils.showShort("选人不能为空");
                }else {
                    prepareNext();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection list is static, so it is emptied here to keep choices from this screen out
        // of the next screen that uses the pickers.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
    }

}
