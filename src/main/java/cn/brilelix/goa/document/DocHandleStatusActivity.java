/*
 * Lists, page by page, the handling status of one document across receiving units. The document is
 * identified by the documentId and title from the launching intent. onCreate sets up a ListView
 * over the shared datas list with a hidden load-more footer and requests the first page. Each
 * reply appends its rows, advances pageInfo.pageIndex when more pages remain, and shows either the
 * list or the nodata view.
 */
package cn.brilelix.goa.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.common.network.PageInfo;
import cn.brilelix.goa.model.DocHandleStatus;
import cn.brilelix.goa.utils.CloudOALog;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DocHandleStatusActivity extends BaseActivity {

    public DocHandleStatusAdapter mDocHandleStatusAdapter;
    public ListView listView;
    public LinearLayout footer;

    /**
     * Shared with DocHandleStatusAdapter by reference, so rows appended here appear after
     * notifyDataSetChanged.
     */
    List<DocHandleStatus.DataBeanX.DataBean> datas = new ArrayList<>();
    int documentId;
    public View nodata;
    PageInfo pageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_doc_handle_status_list);
        // Defaults to 0 when the intent carries no documentId.
        documentId = getIntent().getIntExtra("documentId", 0);
        title = getIntent().getStringExtra("title");
        CloudOALog.d("title =" + title + ", documentId = " + documentId);
        this.setTitle(title);
        nodata = findViewById(R.id.nodata);
        listView = (ListView) findViewById(android.R.id.list);

        // setup listview
        footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_list_footer, null);
        // Hidden until a reply shows that more pages remain.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(view -> loadData());
        listView.addFooterView(footer);
        mDocHandleStatusAdapter = new DocHandleStatusAdapter(this, datas);
        listView.setAdapter(mDocHandleStatusAdapter);

        pageInfo = new PageInfo();

        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize", PageInfo.pageSize);
        // pageIndex already points at the page to fetch, because parseJson advanced it after the
        // previous reply.
        params.put("pageIndex", pageInfo.pageIndex);
        params.put("action", "getRecSituationPagination");
        params.put("documentId", documentId);

        // Posts to Global.HOST with no per-request suffix, so parseJson treats every reply as a
        // page of this list.
        postRequest(Global.HOST, params, Global.HOST);
    }

    @Override
    public void parseJson(int requestCode, JSONObject response, String url) {
        super.parseJson(requestCode, response, url);
        try {
            String data = response + "";
            DocHandleStatus item = gson.fromJson(data, DocHandleStatus.class);
            pageInfo.pageIndex = item.getData().getPageIndex();
            pageInfo.pageCount = item.getData().getPageCount();
            // On the last page the index stays put and the footer hides; otherwise the index moves
            // one ahead for the next tap.
            if (pageInfo.isLoadingLastPage()) {
                footer.setVisibility(View.GONE);
            } else {
                pageInfo.pageIndex++;
                footer.setVisibility(View.VISIBLE);
            }

            datas.addAll(item.getData().getData());

            // The list counts as empty only when no page has brought any rows; INVISIBLE keeps the
            // list's layout space.
            if (datas.size() <= 0) {
                listView.setVisibility(View.INVISIBLE);
                nodata.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.INVISIBLE);
            }
            mDocHandleStatusAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // A reply without its data leaves the footer up, so a tap asks for the page again.
            footer.setVisibility(View.VISIBLE);
        }

    }

}
