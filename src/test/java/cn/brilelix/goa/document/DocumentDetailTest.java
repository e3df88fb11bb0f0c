/*
 * Walks documents through the detail screen: opening a row from a module tab, reading the form
 * rows, menu and attachments, then taking each workflow action and checking both the toast and
 * what the fake server recorded. open starts most tests by logging in, opening the module and
 * tapping a row of one tab. row, input and menu read the DocumentDetailFragment hosted in
 * R.id.container. tap and ok press a control and then settle, so the server reply is handled
 * before the next assertion. state, task and newest turn server JSON into short strings that the
 * assertions compare.
 */
package cn.brilelix.goa.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentDetailTest extends OaTestCase {

    /** Logs in (unless uid is null), opens the module and taps the row of its tab, as the person would. */
    private DocumentDetailActivity open(String uid, int module, int tab, int row) {
        // Passing null keeps the session of the last login, so a test can move between modules as
        // the same person.
        if (uid != null) {
            login(uid, "123456");
        }
        BaseNaviFragment host = (BaseNaviFragment) openModule(module).getSupportFragmentManager().findFragmentById(R.id.container);
        // The tab's fragment comes from the pager adapter and its recyclerview is tapped at row;
        // next then yields the detail activity that tap started.
        clickRow(((FragmentPagerAdapter) host.viewpager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerview), row);
        return next(DocumentDetailActivity.class);
    }

    private static DocumentDetailFragment form(Activity activity) {
        return (DocumentDetailFragment) ((DocumentDetailActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The form's row at the position, as the list shows it. */
    private static DocumentDetailAdapter.ViewHolder row(Activity activity, int position) {
        ListView list = form(activity).getListView();
        // getView is called first so the adapter creates and binds the holder for position. The
        // holder is then read from the adapter's own list at the same index.
        list.getAdapter().getView(position, null, list);
        return form(activity).documentDetailAdapter.getViewHolders().get(position);
    }

    /**
     * child indexes into the row's multiedit container, e.g. 0 for its first input. The cast to T
     * is unchecked, so a wrong type fails only where the caller uses the result.
     */
    private static <T extends View> T input(Activity activity, int position, int child) {
        return (T) row(activity, position).multiedit.getChildAt(child);
    }

    /**
     * A fresh RoboMenu is filled by the fragment on each call, so the titles reflect its state at
     * that moment, for example after a claim.
     */
    private static String menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        form(activity).onCreateOptionsMenu(menu, null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles.toString();
    }

    private void tap(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        settle();
    }

    /**
     * Workflow items are tapped by the hashCode of the operation name, so the fragment's menu item
     * id for an operation must equal that hash.
     */
    private void tap(Activity activity, String operation) {
        tap(activity, operation.hashCode());
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * getSource gives the path an image span was made from. A span without one shows as "null"
     * through String.valueOf, which is how a freshly drawn signature appears.
     */
    private static List<String> images(TextView text) {
        List<String> sources = new ArrayList<>();
        for (ImageSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
            sources.add(String.valueOf(span.getSource()));
        }
        return sources;
    }

    /**
     * Depth-first search that returns the first view of type, or null when there is none. The loop
     * guard checks type first, so a matching ViewGroup is returned without descending into it.
     */
    private static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /**
     * The last element is the one appended most recently; an empty list throws.
     */
    private JsonObject newest(String list) {
        JsonArray rows = server.array(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /**
     * Task ids starting with r are kept in readTasks and the others in tasks. The result is the
     * state and the userId, e.g. "done 2".
     */
    private String state(String taskId) {
        JsonObject task = server.find(taskId.startsWith("r") ? "readTasks" : "tasks", "taskId", taskId);
        return task.get("state").getAsString() + " " + task.get("userId");
    }

    /**
     * Formats recordId, step name and userId/organId, e.g. "1 领导批示 2/12".
     */
    private static String task(JsonObject task) {
        return task.get("recordId") + " " + task.get("stepName").getAsString() + " " + task.get("userId") + "/" + task.get("organId");
    }

    @Test
    public void formShowsCommentsAttachmentsAndMenuAndTakesAHandwrittenSignature() throws Exception {
        DocumentDetailActivity doc = open("lisi", R.string.documenthandle, 0, 1);
        // The handler's menu offers handling, return, distribution, completion and attachments.
        assertEquals("[办理, 退回, 分送, 办结, 附件]", menu(doc));
        assertEquals("标题|关于报送第一季度财政收支情况的函", String.join("|", texts(row(doc, 0).mView)));
        assertEquals("来文单位|市财政局", String.join("|", texts(row(doc, 1).mView)));
        assertEquals("收文编号|平级来文〔2024〕5号", String.join("|", texts(row(doc, 3).mView)));
        assertEquals("拟办意见|请李局长阅示。\n\uFFFC\n\n张三 2024-03-02 10:00:00", String.join("|", texts(row(doc, 4).mView)));
        assertEquals(Arrays.asList("sign/zhangsan.png"), images(row(doc, 4).element));
        // An earlier comment row has no inputs, while row 5, the one being signed, starts with an
        // EditText.
        assertEquals(0, row(doc, 4).multiedit.getChildCount());
        DocumentDetailAdapter.ViewHolder sign = row(doc, 5);
        assertEquals(Arrays.asList("sign/lisi.png"), images(sign.element));
        assertTrue(sign.multiedit.getChildAt(0) instanceof EditText);

        tap(doc, R.id.action_attach);
        // The attachment dialog lists each file with its size.
        ListView attachs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("第一季度财政收支表.txt 【1KB】", String.join("|", texts(attachs)));
        // Tapping the attachment saves it under the public Downloads folder and starts a VIEW
        // intent; the saved UTF-8 text is checked by its start.
        attachs.getAdapter().getView(0, null, attachs).performClick();
        settle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "第一季度财政收支表.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("第一季度财政收入"));

        // Going on without an opinion is refused with the required-field toast.
        tap(doc, "step_next");
        assertEquals("领导批示不能为空", ShadowToast.getTextOfLatestToast());
        ((Button) sign.multiedit.getChildAt(1)).performClick();
        // The second input of the signing row opened the signature pad dialog shown here.
        AlertDialog pad = (AlertDialog) ShadowDialog.getLatestDialog();
        View signView = find(pad.getWindow().getDecorView(), DocumentBaseDetailFragment.SignView.class);
        // The pad is laid out to 400x200 so the down at (10,10) and the move to (200,150) fall
        // inside it and draw one stroke.
        signView.layout(0, 0, 400, 200);
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 150, 0));
        ok(pad);
        // After OK, a second image span with no source follows the stored signature.
        assertEquals(Arrays.asList("sign/lisi.png", "null"), images(sign.element));
        ((EditText) sign.multiedit.getChildAt(0)).setText("同意。");
        tap(doc, "complete");
        assertEquals("办结成功", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.isFinishing());
        // The last comment stored on record 2 must carry the typed text, the handler's name and
        // useSignatureImg true.
        JsonArray comments = server.find("documents", "recordId", 2).getAsJsonArray("comments");
        JsonObject comment = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("同意。|李四|true", comment.get("content").getAsString() + "|" + comment.get("dealPersonName").getAsString() + "|" + comment.get("useSignatureImg"));
        // Bytes 1 to 3 of the uploaded image must spell PNG, the second to fourth bytes of the PNG
        // file signature.
        assertEquals("PNG", new String(server.files.get(comment.get("signatureImgUri").getAsString()), 1, 3, StandardCharsets.US_ASCII));
        assertEquals("done 2", state("t3"));
    }

    @Test
    public void claimedGroupTaskGoesThroughTheNextStepDialogToParallelHandlers() {
        DocumentDetailActivity doc = open("lisi", R.string.documenthandle, 0, 0);
        assertEquals("[签收]", menu(doc));
        // Claiming the group task replaces the single claim entry with the handling menu.
        tap(doc, "claim");
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[办理, 退回, 分送, 办结]", menu(doc));
        // The result of texts is dropped; the call gets the rows bound, and settle then lets the
        // document-number request answer.
        texts(form(doc).getListView());
        settle();
        EditText docNo = input(doc, 3, 2);
        assertEquals("6", docNo.getText().toString());
        ((Spinner) input(doc, 3, 0)).setSelection(0);
        // Selecting option 0 in row 3's first spinner makes the server return another number, so
        // the third input goes from 6 to 4.
        texts(form(doc).getListView());
        settle();
        assertEquals("4", docNo.getText().toString());

        tap(doc, "step_next");
        DocumentDetailFragment form = form(doc);
        // The next-step dialog lists the steps that can follow this one.
        assertEquals("[拟办, 办结]", texts(form.nextSteps).toString());
        // A pick of 单人 goes with its boxes when the mode changes.
        ((RadioButton) form.usersGroup.getChildAt(1)).setChecked(true);
        form.parallelApprove.setChecked(true);
        ok(form.dialog);
        // The refusal shows that the single pick made before switching modes did not carry over to
        // the parallel checkboxes.
        assertEquals("选人不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("[张三, 李四]", texts(form.usersGroup).toString());
        ((CheckBox) form.usersGroup.getChildAt(0)).setChecked(true);
        ((CheckBox) form.usersGroup.getChildAt(1)).setChecked(true);
        // The limit date and SMS reminder set here must be stored on the main task the server
        // creates.
        form.dateLimit.setText("2024-6-30");
        form.smsRemind.setChecked(true);
        ok(form.dialog);
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.isFinishing());
        assertEquals("done 2", state("t10"));
        JsonObject registered = server.find("documents", "recordId", 7);
        assertEquals("1 4", registered.get("docTypeId").getAsString() + " " + registered.get("docNo"));
        // Task t10 ends done, the registration saves type 1 and number 4, the first checked person
        // gets main task t13 with finish false, and the second gets a parallel task with finish
        // true.
        JsonObject main = server.find("tasks", "taskId", "t13");
        assertEquals("7 拟办 1/11 false 2024-6-30 true", task(main) + " " + main.get("finish") + " " + main.get("limitDate").getAsString() + " " + main.get("smsRemind"));
        assertEquals("7 拟办 2/12 true", task(newest("tasks")) + " " + newest("tasks").get("finish"));

        DocumentDetailActivity part = open(null, R.string.documenthandle, 0, 0);
        assertEquals("[已阅]", menu(part));
        ((EditText) input(part, 4, 0)).setText("请张三同志牵头办理。");
        tap(part, "finish");
        assertEquals("办理完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("done 2", state("t14"));
        assertEquals("todo 1", state("t13"));
    }

    @Test
    public void nextStepGoesOnByItselfToTheDefaultHandlerTheOwnerAndBack() {
        DocumentDetailActivity doc = open("zhangsan", R.string.documenthandle, 0, 0);
        ((EditText) input(doc, 4, 0)).setText("拟请李局长阅示。");
        // Here no dialog is needed: the form submits straight to the default handler, and a toast
        // names the receiver and the step.
        tap(doc, "step_next");
        assertTrue(ShadowToast.showedToast("提交给 李四 进行 领导批示"));
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1 领导批示 2/12", task(newest("tasks")));

        // The second person finds the new task at row 2 of the to-do tab.
        DocumentDetailActivity instructed = open("lisi", R.string.documenthandle, 0, 2);
        ((EditText) input(instructed, 5, 0)).setText("请张三同志承办。");
        tap(instructed, "step_next");
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2 承办 1/11", task(newest("tasks")));

        // Each submit is checked through the newest server task, that is, the record and step the
        // opened row led to and who receives it.
        DocumentDetailActivity carried = open("zhangsan", R.string.documenthandle, 0, 0);
        ((EditText) input(carried, 6, 0)).setText("已核对完毕。");
        tap(carried, "step_next");
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2 领导批示 2/12", task(newest("tasks")));
        // After submitting, the carried form's menu keeps only attachments.
        assertEquals("[附件]", menu(carried));
    }

    @Test
    public void signInReadAndSendForReadingMoveTheDocument() {
        DocumentDetailActivity doc = open("zhangsan", R.string.documentsignin, 0, 0);
        assertEquals("[签收]", menu(doc));
        assertFalse(doc.isFinishing());
        // Signing in marks sign-in 3 as signed, closes the screen and creates a registration task
        // with user 0 in organ 11.
        tap(doc, "sign_in");
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.isFinishing());
        assertTrue(server.find("signIns", "id", 3).get("signed").getAsBoolean());
        assertEquals("3 登记 0/11", task(newest("tasks")));

        // open(null, ...) keeps the session; reading moves read task r1 to read.
        DocumentDetailActivity read = open(null, R.string.documenttoread, 0, 0);
        assertEquals("[已阅]", menu(read));
        tap(read, "has_read");
        assertEquals("阅件成功", ShadowToast.getTextOfLatestToast());
        assertEquals("read 1", state("r1"));

        DocumentDetailActivity todo = open(null, R.string.documenthandle, 0, 1);
        // Sending for reading with no receiver is refused. After choose picks one, the same
        // dialog's OK creates a waitRead task on record 1 for user 3 in organ 21.
        tap(todo, "send_read");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ok(dialog);
        assertEquals("接收人不能为空", ShadowToast.getTextOfLatestToast());
        choose(3, "王五");
        ok(dialog);
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1 3/21 waitRead", newest("readTasks").get("recordId") + " " + newest("readTasks").get("userId") + "/"
                + newest("readTasks").get("organId") + " " + newest("readTasks").get("state").getAsString());
    }

    @Test
    public void fallBackTakesAReasonAndReturnsTheDocumentWhoseHandlerSendsItOnToAPickedPerson() {
        DocumentDetailActivity doc = open("zhangsan", R.string.documenthandle, 1, 0);
        tap(doc, "fall_back");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[拟稿（李四）]", texts(dialog.findViewById(R.id.historySteps)).toString());
        EditText reason = dialog.findViewById(R.id.reason);
        // Three reasons are tried in turn on the same dialog, paired by index with toasts: blank,
        // 101 characters against a limit of 100, then a valid one.
        String[] reasons = {" ", new String(new char[101]).replace('\0', '字'), "请补充起草依据。"};
        String[] toasts = {"退回原因不能为空", "退回原因不能超过100字", "办理成功"};
        for (int i = 0; i < 3; i++) {
            reason.setText(reasons[i]);
            ok(dialog);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("done 1", state("t5"));
        // The returned task goes back to record 101's draft step for user 2, with the reason
        // stored as backReason.
        assertEquals("101 拟稿 2/12 请补充起草依据。", task(newest("tasks")) + " " + newest("tasks").get("backReason").getAsString());

        DocumentDetailActivity draft = open("lisi", R.string.documenthandle, 1, 0);
        tap(draft, "step_next");
        DocumentDetailFragment form = form(draft);
        assertEquals("[核稿, 办结]", texts(form.nextSteps).toString());
        // usersSelected opens the person picker, and the chosen name is written back into that
        // field.
        form.usersSelected.performClick();
        settle();
        choose(1, "张三");
        assertEquals("张三", form.usersSelected.getText().toString());
        ok(form.dialog);
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("101 核稿 1/11", task(newest("tasks")));

        // Falling back from the received document offers only its earlier step, with that step's
        // handler in brackets.
        DocumentDetailActivity before = open(null, R.string.documenthandle, 0, 1);
        tap(before, "fall_back");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[拟办（张三）]", texts(dialog.findViewById(R.id.historySteps)).toString());
        ((EditText) dialog.findViewById(R.id.reason)).setText("请补充收支明细。");
        ok(dialog);
        assertEquals("2 拟办 1/11", task(newest("tasks")));
    }

    @Test
    public void opinionsOutOfBoundsAreRefusedAndTheDocumentNumberComesFromTheServer() {
        DocumentDetailActivity doc = open("zhangsan", R.string.documenthandle, 1, 0);
        // Binding the rows and settling lets the initial number request answer before it is read.
        texts(form(doc).getListView());
        settle();
        EditText docNum = input(doc, 3, 2);
        assertEquals("2", docNum.getText().toString());
        // A radio input of the number's row with no option checked yet.
        RadioGroup urgency = new RadioGroup(doc);
        urgency.setTag("urgency");
        urgency.addView(new RadioButton(doc));
        row(doc, 3).multiedit.addView(urgency);
        // Spinners and choices are paired by index: spinner 0 set to option 1 gives number 1, then
        // spinner 1 set to option 0 gives 13.
        int[] spinners = {0, 1};
        int[] choices = {1, 0};
        String[] numbers = {"1", "13"};
        for (int i = 0; i < 2; i++) {
            ((Spinner) input(doc, 3, spinners[i])).setSelection(choices[i]);
            texts(form(doc).getListView());
            settle();
            assertEquals(numbers[i], docNum.getText().toString());
        }
        // Opinions of length 0, 201 against a limit of 200, and a valid one, paired with their
        // toasts.
        String[] opinions = {"", new String(new char[201]).replace('\0', '字'), "文字已核。"};
        String[] toasts = {"核稿意见不能为空", "核稿意见超过字数限制200", "办结成功"};
        for (int i = 0; i < 3; i++) {
            ((EditText) input(doc, 4, 0)).setText(opinions[i]);
            tap(doc, "complete");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        JsonObject sent = server.find("documents", "recordId", 101);
        // The saved record must carry the last number the server gave, 13, assembled with the
        // generation word's text and the year.
        assertEquals("市府办函〔2023〕13号", server.find("generationWords", "value", sent.get("organGenerationWordId").getAsString()).get("text").getAsString()
                + "〔" + sent.get("docYear").getAsString() + "〕" + sent.get("docNum") + "号");
    }

    @Test
    public void receiveSituationListsTheReceivingUnitsPaged() {
        // Fifteen signed copies of sign-in 6, ids 10 to 24, make 16 units; the first page shows
        // 15, and the footer loads the last one and then hides.
        for (int i = 0; i < 15; i++) {
            JsonObject signIn = server.find("signIns", "id", 6).deepCopy();
            signIn.addProperty("id", 10 + i);
            signIn.addProperty("signed", true);
            signIn.addProperty("receiveDate", "2024-03-06 09:00:00");
            server.array("signIns").add(signIn);
        }
        DocumentDetailActivity doc = open("zhangsan", R.string.documentsent, 0, 0);
        assertEquals("[接收情况]", menu(doc));
        // The handling-status menu entry opens the receive-situation activity listing every
        // receiving unit.
        tap(doc, R.id.action_handle_status);
        DocHandleStatusActivity status = next(DocHandleStatusActivity.class);
        assertEquals("接收情况", status.getTitle().toString());
        ListView units = status.listView;
        assertEquals("[单位名称：市财政局, 接收状态：未签收, 签收情况：]", texts(units.getAdapter().getView(0, null, units)).toString());
        assertEquals("[单位名称：市财政局, 接收状态：已签收, 签收情况：2024-03-06 09:00:00]", texts(units.getAdapter().getView(1, null, units)).toString());
        assertEquals(15, status.mDocHandleStatusAdapter.getCount());
        // Pressing the footer loads the next page, raising the count from 15 to 16.
        status.footer.performClick();
        settle();
        assertEquals(16, status.mDocHandleStatusAdapter.getCount());
        assertEquals(View.GONE, status.footer.getVisibility());
    }
}
