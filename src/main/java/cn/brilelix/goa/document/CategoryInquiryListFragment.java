/*
 * Shows a paged list of documents and a search dialog whose filters narrow the same list, and
 * posts favourites for the adapter. init builds the footer and the dialog, then onRefresh calls
 * loadData; confirming the dialog calls queryData, and a footer click asks for nextPage in
 * whichever mode is active. Every reply reaches parseJson, which picks its branch by comparing
 * requestUrl with the URL fields, so each field is reassigned before its postRequest. The first
 * page of a list builds an adapter wrapped in Bookends with the footer, and later pages are
 * appended to the same lists before the wrapper is notified. The option lists for the spinners are
 * fetched only when the search item is chosen.
 */
package cn.brilelix.goa.document;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.DocumentInquiryReceivedItem;
import cn.brilelix.goa.model.DocumentInquirySentItem;
import cn.brilelix.goa.model.Options;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.tumblr.bookends.Bookends;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_base_recycle_list)
public class CategoryInquiryListFragment extends RefreshBaseFragment {

    /**
     * Selects the variant: 0 uses the received layout, the doc-type spinner and the received item
     * model; 3 gets no menu and loads with action get_document_sended; any other value uses the
     * word and kind spinners and the sent item model, and is sent as typeId.
     */
    @FragmentArg
    public int id1;
    @FragmentArg
    public String module;
    /**
     * Only sent by loadData, when it equals "read" ignoring case, and never when id1 is 3.
     */
    @FragmentArg
    String handlingType;

    @ViewById
    RecyclerView recyclerview;
    @ViewById
    View nodata;

    /**
     * Rebuilt by setupQueryDialog each time the view is bound; the spinners and text fields below
     * are views inside its content, so they are replaced along with it.
     */
    AlertDialog queryDialog;
    Spinner dtoSpinner;
    Spinner gwoSpinner;
    Spinner dkoSpinner;
    Spinner yearSpinner;
    TextView startdate;
    TextView enddate;
    /**
     * Backs yearSpinner, with the placeholder at index 0 and the newest year at index 1.
     */
    List<String> years = new ArrayList<>();

    TextView sTitle;
    TextView sId;

    /**
     * Each URL carries a fresh timestamp from its query method, so parseJson matches a reply only
     * to the latest request of that kind. The initial values are set when the object is built and
     * are replaced before any post.
     */
    String DTO_API = "/getDocTypeOptions";
    String HOST_DTO_DATA = Global.HOST + DTO_API + "?etc=" + Util.getTimestamp();
    String GWOAPI = "/getGenerationWordOptions";
    String HOST_GWODATA = Global.HOST + GWOAPI + "?etc=" + Util.getTimestamp();
    String DKOAPI = "/getDocKindOptions";
    String HOST_DKODATA = Global.HOST + DKOAPI + "?etc=" + Util.getTimestamp();
    String HOST_SAVE_TO_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();

    /**
     * Both are null until a first page arrives; after it only the one matching id1 can be
     * non-null, and later pages are added to it.
     */
    List<DocumentInquiryReceivedItem.DataEntity.Item> receivedData;
    List<DocumentInquirySentItem.DataEntity.Item> sendData;


    /**
     * Null or empty means the matching query method will fetch; after a reply each holds the
     * server options with a placeholder at index 0.
     */
    List<Options.DataEntity> dtoList;
    List<Options.DataEntity> gwoList;
    List<Options.DataEntity> dkoList;

    /**
     * Null between clearData and the next first page, which is why later pages go through the
     * first-page branch then.
     */
    private Bookends<CategoryInquiryListAdapter> bmAdapter;
    private CategoryInquiryListAdapter mAdapter;

    /**
     * Set when the query dialog is confirmed and cleared by a refresh. It decides whether the
     * footer fetches the next page through queryData or loadData.
     */
    private boolean isInSearchMode = false;

    /**
     * Called by the generated subclass each time the view is bound. The dialog is built before the
     * first load so the search menu item always has a dialog to show. The list starts again from
     * page 0 each time, so a recreated view gets an adapter of its own.
     */
    @AfterViews
    void init() {

        setHasOptionsMenu(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Inflated again on each bind; the click continues paging in the mode left by onRefresh or
        // the dialog, and both methods read nextPage.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer,
                null);
        footer.setOnClickListener(view -> {
            if (isInSearchMode) {
                queryData();
            } else {
                loadData();
            }
        });
        initRefreshLayout();
        initProgressContainer();
        setupQueryDialog();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets paging and leaves search mode so the unfiltered page 0 is requested. isRefreshing
        // makes parseJson clear the old list before it shows the reply. A request still on its way
        // does not hold the refresh back: a page's reply no longer matches the new HOST_DATA.
        isRefreshing = true;
        isLoading = false;
        isInSearchMode = false;
        pageInfo.pageIndex = 0;
        pageInfo.pageCount = 1;
        nextPage = 0;
        loadData();
    }

    void clearData() {
        isRefreshing = false;
        if (receivedData != null) {
            receivedData.clear();
            receivedData = null;
        }
        if (sendData != null) {
            sendData.clear();
            sendData = null;
        }

        // The list still holds the old adapter until a first page sets a new one, so it is told
        // that its rows are gone.
        if (bmAdapter != null) {
            bmAdapter.notifyDataSetChanged();
        }
        mAdapter = null;
        bmAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With id1 3 neither refresh nor search is reachable from the menu, so queryData is never
        // called for that variant.
        if (id1 != 3) {
            inflater.inflate(R.menu.menu_fragment_document_inquiry_pop,
                    menu);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                onRefresh();
                return true;
            case R.id.action_search:
                showQueryDialog();
                // The options are fetched after the dialog is shown, so the spinners are filled
                // while it is open; lists already loaded skip their request.
                if (id1 == 0) {
                    queryDTO();
                } else {
                    queryGWO();
                    queryDKO();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getChildFragmentManager(), "datePicker");
    }

    /**
     * date is static and is set by the touch listener just before the picker is shown. onDateSet
     * writes into whichever field was touched last. It is let go with the picker, so a picker
     * restored after its screen was recreated writes nowhere.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public static TextView date;

        @Override
        public void onDestroy() {
            super.onDestroy();
            date = null;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker always opens on today's date, not on the text already in the field.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month,
                    day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based: picking the 5th of March gives month 2, written as 3.
            // Nothing is zero-padded, so the field reads year-3-5.
            month++;
            CloudOALog.v(year + "-" + month + "-" + day);
            if (date != null) {
                date.setText(year + "-" + month + "-" + day);
            }
        }
    }

    private void setupQueryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view;
        if (id1 == 0) {
            view = inflater.inflate(R.layout.document_inquiry_selectors_received, null);
        } else {
            view = inflater.inflate(R.layout.document_inquiry_selectors, null);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        sTitle = (TextView) view.findViewById(R.id.title);
        sId = (TextView) view.findViewById(R.id.id);

        startdate = (TextView) view.findViewById(R.id.startdate);
        // TYPE_NULL keeps the keyboard closed, so the text changes only through the picker or a
        // reset.
        startdate.setInputType(InputType.TYPE_NULL);
        // Acts on the release only and consumes it; v is the field itself, so v.findViewById
        // returns that field.
        startdate.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                TextView sdt = (TextView) v.findViewById(R.id.startdate);
                DatePickerFragment.date = sdt;
                showDatePickerDialog();
                return true;
            }
            return false;
        });

        enddate = (TextView) view.findViewById(R.id.enddate);
        enddate.setInputType(InputType.TYPE_NULL);
        enddate.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                TextView edt = (TextView) v.findViewById(R.id.enddate);
                DatePickerFragment.date = edt;
                showDatePickerDialog();
                return true;
            }
            return false;
        });
        // Only the spinners of this variant are looked up here; the reset listeners and queryData
        // read only those same spinners for the same id1.
        if (id1 == 0) {
            dtoSpinner = (Spinner) view.findViewById(R.id.dto_spinner);
        } else {
            gwoSpinner = (Spinner) view.findViewById(R.id.gwo_spinner);
            dkoSpinner = (Spinner) view.findViewById(R.id.dko_spinner);
        }
        yearSpinner = (Spinner) view.findViewById(R.id.year_spinner);

        // Cleared first because init runs again whenever the view is recreated while this list
        // persists. The list runs from the current year down to 2002 inclusive, with a placeholder
        // at index 0. A current year Y gives Y − 2002 + 2 entries, so 2002 alone would give 2.
        // The option lists are dropped too, so the new spinners get them again when the dialog opens.
        years.clear();
        dtoList = gwoList = dkoList = null;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int end = 2002;
        while (year >= end) {
            years.add(String.valueOf(year));
            year--;
        }
        years.add(0, "年份");

        ArrayAdapter dataAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_item,
                years);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        yearSpinner.setAdapter(dataAdapter);


        // Resets paging like onRefresh but enters search mode; isRefreshing makes the first reply
        // replace the current list.
        builder.setPositiveButton("确定",
                (dialog, which) -> {
                    isRefreshing = true;
                    isInSearchMode = true;
                    pageInfo.pageIndex = 0;
                    pageInfo.pageCount = 1;
                    nextPage = 0;
                    queryData();
                });

        // Both listeners only log; the neutral one is replaced in showQueryDialog once the button
        // exists.
        builder.setNeutralButton("重置", (dialog, which) -> CloudOALog.v("setNeutralButton 重置"));

        builder.setNegativeButton("取消", (dialog, which) -> CloudOALog.v("setNegativeButton 取消"));

        builder.setView(view);

        queryDialog = builder.create();
    }

    private void showQueryDialog() {
        queryDialog.show();
        // The dialog buttons only exist after show(); replacing the neutral listener keeps the dialog open on reset
        Button neutral = queryDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (id1 == 0) {
            // Each listener resets only the spinners that exist for this id1.
            neutral.setOnClickListener(new RCustomListener(queryDialog));
        } else {
            neutral.setOnClickListener(new CustomListener(queryDialog));
        }

    }


    /**
     * Clears the text fields and puts the spinners back on their placeholder at position 0, which
     * queryData sends as an empty filter. Being a view click listener, it leaves the dialog open.
     */
    class RCustomListener implements View.OnClickListener {
        private final Dialog dialog;

        public RCustomListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            CloudOALog.v("RCustomListener 重置");
            startdate.setText("");
            enddate.setText("");
            sId.setText("");
            sTitle.setText("");
            dtoSpinner.setSelection(0);
            yearSpinner.setSelection(0);
        }
    }

    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;

        public CustomListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            CloudOALog.v("CustomListener 重置");
            startdate.setText("");
            enddate.setText("");
            sId.setText("");
            sTitle.setText("");
            gwoSpinner.setSelection(0);
            dkoSpinner.setSelection(0);
            yearSpinner.setSelection(0);
        }
    }


    public void loadData() {

        // Skips the call while isLoading is set, so one page is not requested twice. onRefresh
        // clears it first.
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        // pageSize goes as the string "10"; pageIndex is the zero-based nextPage kept by
        // parseJson.
        params.put("pageSize", "10");
        // The id1 3 variant sends isSendOuter 0 and no typeId; all others send typeId.
        if (id1 == 3) {
            params.put("action", "get_document_sended");
            params.put("isSendOuter", 0);
        } else {
            params.put("action", "get_document_handled");
            params.put("typeId", id1);
            if (!TextUtils.isEmpty(handlingType) && handlingType.equalsIgnoreCase("read")) {
                params.put("handlingType", handlingType);
            }
        }
        params.put("pageIndex", nextPage);
        // Rebuilt per page so parseJson handles only the reply to the newest list request.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    public void queryDTO() {
        // Once a reply arrives the list holds at least its placeholder, so it is fetched at most
        // once per bound view.
        if (dtoList != null && dtoList.size() > 0) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        HOST_DTO_DATA = Global.HOST + DTO_API + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DTO_DATA, params, HOST_DTO_DATA);

    }

    public void queryGWO() {
        if (gwoList != null && gwoList.size() > 0) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        HOST_GWODATA = Global.HOST + GWOAPI + "?etc=" + Util.getTimestamp();
        postRequest(HOST_GWODATA, params, HOST_GWODATA);

    }

    public void queryDKO() {
        if (dkoList != null && dkoList.size() > 0) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        HOST_DKODATA = Global.HOST + DKOAPI + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DKODATA, params, HOST_DKODATA);

    }


    /**
     * Search query. A spinner at position 0 (its placeholder) or with no options yet sends an
     * empty string for its filter. The year placeholder also sends an empty string.
     */
    public void queryData() {

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("pageIndex", nextPage);
        params.put("action", "get_document_handled");
        // id1 0 sends docNo, sendYear and docTypeId; other values send docNum, docYear, docKind
        // and organGenerationWordId.
        params.put("docTitle", sTitle.getText());
        if (id1 == 0) {
            params.put("docNo", sId.getText());
        } else {
            params.put("docNum", sId.getText());
        }

        String year = "";
        // With years [placeholder, Y, Y-1, …], position 1 sends Y.
        if (yearSpinner.getSelectedItemPosition() != 0) {
            year = String.valueOf(yearSpinner.getSelectedItem());
        }

        if (id1 == 0) {
            params.put("sendYear", year);
            params.put("docTypeId",
                    dtoSpinner.getSelectedItemPosition() > 0
                            ? ((Options.DataEntity) dtoSpinner.getSelectedItem()).getValue()
                            : "");
        } else {
            params.put("docYear", year);
            params.put("docKind",
                    dkoSpinner.getSelectedItemPosition() > 0
                            ? ((Options.DataEntity) dkoSpinner.getSelectedItem()).getValue()
                            : "");
        }
        if (id1 != 0) {
            params.put("organGenerationWordId",
                    gwoSpinner.getSelectedItemPosition() > 0
                            ? ((Options.DataEntity) gwoSpinner.getSelectedItem()).getValue()
                            : "");
        }

        params.put("startDate", startdate.getText());
        params.put("endDate", enddate.getText());

        // Uses the same HOST_DATA field as loadData, so replies from both go through the list
        // branch of parseJson.
        params.put("typeId", id1);
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    void saveToFavorite(String data) {
        // Stored before posting so the reply reaches the favourites branch of parseJson.
        HOST_SAVE_TO_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();

        RequestParams params = NetworkUtils.toRequestParams(data);
        postRequest(HOST_SAVE_TO_FAVORITES, params, HOST_SAVE_TO_FAVORITES);
    }

    @Override
    public void parseJson(int statusCode, JSONObject response, String requestUrl) throws JSONException {
        try {
            // Runs before any branch; the refresh indicator is turned off for every reply, option
            // lists included.
            super.parseJson(statusCode, response, requestUrl);
            setRefreshing(false);
            // The reply is turned back into text and read by gson into the model classes.
            String data = response + "";
            if (HOST_GWODATA.equals(requestUrl)) {
                CloudOALog.v("HOST_GWODATA");
                Options options = gson.fromJson(data, Options.class);

                if (options != null && options.getData() != null) {
                    // The placeholder has only text; queryData never reads its value because it
                    // skips position 0.
                    Options.DataEntity de = new Options.DataEntity();
                    de.setText("机关代字");
                    options.getData().add(0, de);
                    gwoList = options.getData();
                    ArrayAdapter dataAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.spinner_item,
                            gwoList);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    gwoSpinner.setAdapter(dataAdapter);

                    for (Options.DataEntity item : options.getData()) {
                        CloudOALog.v("title = " + item.getText());
                    }
                }

            } else if (HOST_DTO_DATA.equals(requestUrl)) {
                // Of the option replies, only this branch calls hideProgressContainer.
                hideProgressContainer();
                CloudOALog.v("HOST_DTODATA");
                Options options = gson.fromJson(data, Options.class);

                if (options != null && options.getData() != null) {
                    Options.DataEntity de = new Options.DataEntity();
                    de.setText("收文类型");
                    options.getData().add(0, de);
                    dtoList = options.getData();
                    ArrayAdapter dataAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.spinner_item,
                            dtoList);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    dtoSpinner.setAdapter(dataAdapter);

                    for (Options.DataEntity item : options.getData()) {
                        CloudOALog.v("title = " + item.getText());
                    }
                }

            } else if (HOST_DKODATA.equals(requestUrl)) {
                CloudOALog.v("HOST_DKODATA");
                Options options = gson.fromJson(data, Options.class);

                if (options != null && options.getData() != null) {
                    // Inserts the kind placeholder at position 0, which queryData reads as no kind
                    // filter, as the type and word lists do.
                    Options.DataEntity de = new Options.DataEntity();
                    de.setText("文种");
                    options.getData().add(0, de);
                    dkoList = options.getData();
                    ArrayAdapter dataAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.spinner_item,
                            dkoList);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    dkoSpinner.setAdapter(dataAdapter);

                    for (Options.DataEntity item : options.getData()) {
                        CloudOALog.v("title = " + item.getText());
                    }
                }
            } else if (HOST_DATA.equals(requestUrl)) {

                // clearData empties and nulls both lists and the adapters, so this reply takes the
                // first-page branch below.
                if (isRefreshing) {
                    clearData();
                }

                List<DocumentInquiryReceivedItem.DataEntity.Item> rData = null;
                List<DocumentInquirySentItem.DataEntity.Item> sData = null;

                if (id1 == 0) {
                    DocumentInquiryReceivedItem ni = gson.fromJson(data, DocumentInquiryReceivedItem.class);
                    rData = ni.getData().getData();
                    CloudOALog.v(ni.getData().getPageIndex() + "/" + ni.getData().getPageCount());
                    // pageCount and pageIndex come from the reply and decide whether the footer is
                    // shown.
                    pageInfo.pageCount = ni.getData().getPageCount();
                    pageInfo.pageIndex = ni.getData().getPageIndex();

                } else {
                    DocumentInquirySentItem ni = gson.fromJson(data,
                            DocumentInquirySentItem.class);
                    sData = ni.getData().getData();
                    CloudOALog.v(ni.getData().getPageIndex() + "/" + ni.getData().getPageCount());
                    pageInfo.pageCount = ni.getData().getPageCount();
                    pageInfo.pageIndex = ni.getData().getPageIndex();
                }

                // With pageCount 3: replies for pages 0 and 1 move nextPage to 1 and 2; after page
                // 2 it reaches 3 and wraps to 0. A pageCount of 0 or 1 always leaves 0.
                nextPage++;
                if (nextPage >= pageInfo.pageCount) {
                    nextPage = 0;
                }


                CloudOALog.d("nextPage = " + nextPage);


                CloudOALog.d("receivedData is null? = " + (receivedData == null) + "\n sendData  is null? = " + (sendData == null));

                CloudOALog.d("rData is null? = " + (rData == null) + "\n sData  is null? = " + (sData == null));

                // Both null means nothing is shown yet: a refresh, a new search or an earlier
                // empty first page.
                if (receivedData == null && sendData == null) {
                    receivedData = rData;
                    sendData = sData;

                    // The no-data view is chosen from receivedData when id1 is 0 and from sendData
                    // otherwise.
                    if (!(id1 == 0 && (receivedData == null || receivedData.size() <= 0)) && !(id1 != 0 && (sendData == null || sendData.size() <= 0))) {
                        nodata.setVisibility(View.GONE);

                        if (recyclerview != null) {
                            if (recyclerview.isAttachedToWindow()) {
                                recyclerview.setVisibility(View.VISIBLE);
                            }
                        }

                        // One of the two lists is null here; which one depends on id1.
                        mAdapter = new CategoryInquiryListAdapter(receivedData, sendData, CategoryInquiryListFragment.this);
                        CloudOALog.d("rv setAdapter" + mAdapter);
                        bmAdapter = addHeaderFooter();

                        recyclerview.setAdapter(bmAdapter);
                    } else {
                        // An empty first page leaves both lists null, so the next reply is again
                        // treated as a first page.
                        nodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }
                } else {
                    nodata.setVisibility(View.GONE);

                    if (recyclerview != null) {
                        if (recyclerview.isAttachedToWindow()) {
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                    }

                    // Empty or missing pages add nothing but still move nextPage and update
                    // pageInfo.
                    if (rData != null && !rData.isEmpty()) {
                        receivedData.addAll(rData);
                    }
                    if (sData != null && !sData.isEmpty()) {
                        sendData.addAll(sData);
                    }

                    // With pageIndex 2 and pageCount 3, 3 >= 3 hides the footer so no further page
                    // is offered.
                    if ((pageInfo.pageIndex + 1) >= pageInfo.pageCount) {
                        bmAdapter.setFooterVisibility(false);
                    }
                    bmAdapter.notifyDataSetChanged();

                }


            } else if (HOST_SAVE_TO_FAVORITES.equals(requestUrl)) {
                // Status 1 means saved; otherwise the server's desc is shown, or the fallback text
                // when desc is absent.
                int status = response.optInt("status");
                if (status == 1) {
                    ToastUtils.showShort("已收藏");
                } else {
                    ToastUtils.showShort(response.optString("desc", "收藏失败"));
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }


    Bookends<CategoryInquiryListAdapter> addHeaderFooter() {

        CloudOALog.d("");

        // Overwrites bmAdapter and also returns it for the caller to assign.
        bmAdapter = new Bookends<>(mAdapter);

        // The footer is added only if more pages exist: pageIndex 0 and pageCount 1 give no
        // footer. Later pages only hide it.
        if ((pageInfo.pageIndex + 1) < pageInfo.pageCount) {
            bmAdapter.addFooter(footer);
            bmAdapter.setFooterVisibility(true);
        }

        return bmAdapter;
    }
}
