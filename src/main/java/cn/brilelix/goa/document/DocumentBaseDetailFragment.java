/*
 * Loads the form once the views exist and again on every pull-to-refresh, then builds a new
 * DocumentDetailAdapter from each good reply and asks the activity to rebuild the menu. The loaded
 * data field feeds three things: the list rows, the options menu and getHiddenValue. Each of them
 * sees nothing until the first good reply. Signatures flow the other way. SignView captures
 * strokes, and showRevisionDialog stores the bitmap in the static sRevisionMap and as Base64 in
 * the hidden element. It then appends an image marker to the rows tagged with that element's id.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.TextViewWithImages;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.DocumentInquiryReceivedDetailItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.Util;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.json.JSONObject;

/**
 * Loads one document form (get_document_show) into a DocumentDetailAdapter and offers the
 * operations the server allows as menu items, with the attachments and, for a sent document,
 * its 接收情况. Subclasses handle the operations.
 */
@EFragment
public abstract class DocumentBaseDetailFragment extends RefreshBaseListFragment {
    /**
     * Handwritten signatures taken on this device, keyed by the web-sign field id that the
     * "[img src=id/]" markers name (see TextViewWithImages).
     */
    public static HashMap<String, Bitmap> sRevisionMap = new HashMap<>();

    /**
     * The request params as JSON text: action get_document_show, recordId, typeId...
     */
    @FragmentArg
    String params;
    /**
     * Set for sent documents; above 0 it offers 接收情况.
     */
    @FragmentArg
    int documentId;

    /**
     * The record id the document-number requests send as sendDocId / receiveDocumentId.
     */
    public String docRecordId;
    /**
     * Null until the first reply with status 1; the menu and getHiddenValue both check for it.
     */
    DocumentInquiryReceivedDetailItem.DataEntity data;
    DocumentDetailAdapter documentDetailAdapter;

    @AfterViews
    void init() {
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        // params must be JSON object text. recordId is read once here and is null when the key is
        // missing.
        docRecordId = JSON.parseObject(params).getString("recordId");
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    void loadData() {
        // A fresh tag for every load, so only the latest load's reply matches HOST_DATA.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, NetworkUtils.toRequestParams(params), HOST_DATA);
    }

    /**
     * The data of the hidden value with that id, or "" when there is none.
     */
    public String getHiddenValue(String id) {
        // A linear scan in which the first entry with an equal id wins. id must not be null, since
        // equals is called on it.
        if (data != null && data.getHiddenList() != null) {
            for (DocumentInquiryReceivedDetailItem.DataEntity.HiddenListEntity hidden : data.getHiddenList()) {
                if (id.equals(hidden.getId())) {
                    return hidden.getData();
                }
            }
        }
        return "";
    }

    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) {
        super.parseJson(statusCode, json, tag);
        // The refresh spinner stops for every reply, even one with another tag or one that fails
        // to parse.
        setRefreshing(false);
        try {
            if (HOST_DATA.equals(tag) && json != null) {
                // The org.json object is turned back into text and parsed again with gson into the
                // model.
                DocumentInquiryReceivedDetailItem item = gson.fromJson("" + json, DocumentInquiryReceivedDetailItem.class);
                // A status other than 1, or a missing data part, leaves the earlier data, adapter
                // and menu unchanged.
                if (item.getStatus() == 1 && item.getData() != null) {
                    data = item.getData();
                    // A fresh adapter for every reply, so view holders from an earlier load are
                    // dropped with the old adapter.
                    documentDetailAdapter = new DocumentDetailAdapter(getActivity(), data.getFieldList());
                    // Before the list lays out: its spinners ask for document numbers through the
                    // fragment.
                    documentDetailAdapter.setupFragment(this);
                    setListAdapter(documentDetailAdapter);
                    // Rebuilds the menu, because onCreateOptionsMenu added nothing while data was
                    // still null.
                    getActivity().invalidateOptionsMenu();
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the screen keeps whatever it showed before.
            CloudOALog.e("parseJson", e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (data == null) {
            return;
        }
        if (data.getButtonList() != null) {
            for (int i = 0; i < data.getButtonList().size(); i++) {
                DocumentInquiryReceivedDetailItem.DataEntity.ButtonListEntity button = data.getButtonList().get(i);
                // The item id is the hash of the button's code and the order is i, so the server's
                // order is kept. Code that handles a button has to compare against
                // code.hashCode().
                menu.add(Menu.NONE, button.getCode().hashCode(), i, button.getName())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        if (data.getAttachList() != null && !data.getAttachList().isEmpty()) {
            menu.add(Menu.NONE, R.id.action_attach, Menu.CATEGORY_SECONDARY, R.string.document_attach);
        }
        // documentId stays 0 when the argument is missing, which leaves this entry out.
        if (documentId > 0) {
            menu.add(Menu.NONE, R.id.action_handle_status, Menu.CATEGORY_SECONDARY, R.string.document_handle_status);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_attach:
                // The dialog gets no item-click listener, so row taps are left to
                // AttachListAdapter, which receives this fragment.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.document_attach)
                        .setAdapter(new AttachListAdapter(getActivity(), this, data.getAttachList()), null)
                        .show();
                return true;
            case R.id.action_handle_status:
                Intent intent = new Intent(getActivity(), DocHandleStatusActivity.class);
                intent.putExtra("documentId", documentId);
                intent.putExtra("title", getString(R.string.document_handle_status));
                startActivity(intent);
                return true;
        }
        // Server buttons and any other item go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 手写签批: the signature drawn is kept in sRevisionMap under the hidden element's id, shown
     * in the field's row and sent with the form as the element's data (Base64 PNG).
     */
    public void showRevisionDialog(int type, final DocumentInquiryReceivedDetailItem.DataEntity.FieldListEntity.HiddenElementEntity he, String editElement) {
        // A new pad for each dialog, so every signature starts blank.
        final SignView signView = new SignView(getActivity());
        FrameLayout box = new FrameLayout(getActivity());
        // The pad spans the width and is 240 dp tall. For example, on a density 2.0 screen that is
        // 480 px.
        box.addView(signView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (240 * getResources().getDisplayMetrics().density)));
        new AlertDialog.Builder(getActivity())
                .setTitle("手写签批")
                .setView(box)
                .setPositiveButton("确定", (dialog, which) -> {
                    Bitmap bitmap = signView.getBitmap();
                    // Pressing 确定 with nothing drawn changes nothing.
                    if (bitmap == null) {
                        return;
                    }
                    // A second signature for the same id replaces the first one.
                    sRevisionMap.put(he.getId(), bitmap);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. NO_WRAP gives
                    // one unbroken Base64 line.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    he.setData(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                    String marker = "[img src=" + he.getId() + "/]";
                    // Only holders the adapter currently keeps are checked, and each one whose
                    // element is tagged with this id is updated.
                    for (int i = 0; i < documentDetailAdapter.getViewHolders().size(); i++) {
                        TextViewWithImages element = documentDetailAdapter.getViewHolders().valueAt(i).element;
                        if (he.getId().equals(element.getTag())) {
                            // The contains check stops a second signature from adding a second
                            // marker. updateImages still runs either way.
                            if (!element.getText().toString().contains(marker)) {
                                element.setText(new SpannableStringBuilder(element.getText()).append(marker));
                            }
                            element.updateImages();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A pad that draws the finger's strokes.
     */
    static class SignView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            // draw() also paints the background into the bitmap, so the saved PNG has white behind
            // the strokes.
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is 4 dp, converted to pixels.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each DOWN starts a new stroke within the same path. Every other action, including
            // move, up and cancel, draws a straight segment to the current point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the move and up events that follow are
            // delivered here.
            return true;
        }

        /**
         * The drawing, or null when nothing was drawn.
         */
        Bitmap getBitmap() {
            // Nothing drawn gives null. A zero size means the pad was never laid out, and
            // createBitmap rejects a zero width or height.
            if (path.isEmpty() || getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            // The bitmap has the view's current size, and draw() renders both the background and
            // the strokes into it.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
