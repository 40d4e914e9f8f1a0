/*
 * On create it posts once to the record endpoint and fills the list from the JSON reply, with no
 * retry or paging. The reply is used only when code is 1 and data is an object; its record_list
 * array then goes straight to the adapter, which reads each row from the JSONArray with opt calls.
 * Whatever the outcome, the empty notice shows exactly when the adapter has no rows.
 */
package com.callevex.video.home.me.withdraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.core.BaseSimpleCallBack;
import app.core.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the account's withdrawals from behaviors/extract_cash_record, newest as the server
 * orders them. An empty list shows a notice instead.
 */
public class CashingRecordActivity extends AppBoxBaseActivity {

    private static final String TAG = "CashingRecordActivity";
    /**
     * Bound before loading starts, so the list shows zero rows until a usable reply arrives.
     */
    private final RecordAdapter adapter = new RecordAdapter();
    private TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        findViewById(R.id.btn_record_back).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_record_empty);
        RecyclerView recycler = findViewById(R.id.recycler_record);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // No body or parameters are added to the request here.
        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_record")
                .execute(new BaseSimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The base callback's onSuccess runs before the reply is parsed.
                        super.onSuccess(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject data = object.optJSONObject("data");
                            // A code other than 1, or a missing data object, keeps the earlier
                            // records, which are none on first load.
                            if (object.optInt("code") == 1 && data != null) {
                                // optJSONArray gives null when record_list is absent or is not an
                                // array, and getItemCount counts that as zero rows.
                                adapter.records = data.optJSONArray("record_list");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Unparseable JSON lands here; the list stays as it was and the empty
                            // check below still runs.
                            LogUtils.error(TAG, e.getMessage());
                        }
                        // Runs after every success path: an empty record_list array gives 0 rows,
                        // so the notice shows.
                        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed request leaves records as they were, null on first load, so the
                        // notice shows.
                        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }

    /**
     * One row per record: type and amount, time, and the status text the server gives.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

        /**
         * Package-private and set by the activity: null until a usable reply, and replaced rather
         * than merged by each new one.
         */
        JSONArray records;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashing_record, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject record = records.optJSONObject(position);
            // Only extract_type gold_coin reads as 元宝提现; any other value, a missing one included,
            // reads as 现金提现.
            String type = "gold_coin".equals(record.optString("extract_type")) ? "元宝提现" : "现金提现";
            // optString gives an empty string for a missing key, so such a row shows only the type
            // and 元.
            holder.tvTitle.setText(type + " " + record.optString("amount") + "元");
            holder.tvTime.setText(record.optString("time"));
            // The server's status text is shown as is, not mapped from a code.
            holder.tvStatus.setText(record.optString("status"));
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.length();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle, tvTime, tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_record_title);
                tvTime = itemView.findViewById(R.id.tv_record_time);
                tvStatus = itemView.findViewById(R.id.tv_record_status);
            }
        }
    }
}
