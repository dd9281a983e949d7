/*
 * Searches the event list by keyword, project, level and date range, shows the results as a paged
 * list, and opens a detail screen when a row is tapped. initView wires every control. The keyboard
 * search key, the search button and load-more all lead to requestData, and the two search triggers
 * first reset page to 1 and re-enable load-more. requestData reads the keyword, the selected
 * project and level views and the picked start and end strings, then builds one JSON request. Its
 * response either replaces the list on page 1 or appends to it on later pages. The shared page
 * counter advances after each successful response, and an empty page turns load-more off.
 */
package com.misavio.txmls.ui.activity.home.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.adapter.news.EventListHolder;
import com.misavio.txmls.ui.adapter.news.NewsBaseAdapter;
import com.misavio.txmls.ui.fragment.dailog.PickYearDateDialog;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.OnLoadMoreListener;
import com.neusoft.app.ui.recycler.WnRecyclerView;
import com.neusoft.app.util.EditTextUtil;
import com.neusoft.app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventSearchActivity extends BaseActivity
{
    @Override
    protected void preparedCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_event_search);
    }

    @Override
    protected void initData(Bundle savedInstance)
    {
    }

    TextView txtStart;
    TextView txtEnd;
    LinearLayout linSearch;
    LinearLayout linPro;
    EditText edit_search;

    WnRecyclerView wnList;
    NewsBaseAdapter mAdapter;
    /**
     * One entry per level filter view, filled by addLevelTxt; requestData joins the codes of the
     * entries whose view is selected.
     */
    List<LevelEntity> txtList = new ArrayList<>();

    @Override
    protected void initView()
    {
        txtStart = getTextView(R.id.txt_start);
        txtEnd = getTextView(R.id.txt_end);

        linSearch = (LinearLayout) findViewById(R.id.lin_search);

        edit_search = (EditText) findViewById(R.id.edit_search);

        wnList = (WnRecyclerView) findViewById(R.id.wn_list);
        wnList.setLayoutManager(new LinearLayoutManager(mContext));
        wnList.setLoadMoreEnabled(true);
        // Reaching the end of the list asks for the next page; page already points past the last
        // loaded page because the response handler increments it.
        wnList.addOnLoadingMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadingMore()
            {
                requestData();
            }
        });
        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focusing the keyword box reveals the filter panel; requestData hides it again
                // when a search is sent.
                if (hasFocus)
                {
                    linSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The soft keyboard's search key starts a fresh search from page 1; returning true
                // marks the action as handled, and any other action falls through to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    page = 1;
                    wnList.setLoadMoreEnabled(true);
                    requestData();
                    return true;
                }

                return false;
            }
        });
        getTextView(R.id.txt_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                page = 1;
                wnList.setLoadMoreEnabled(true);

                requestData();
            }
        });
        linPro = (LinearLayout) findViewById(R.id.lin_pro);
        // Project options work as a single-choice group that can also be cleared: a click
        // deselects every other child and toggles the clicked one, so tapping the selected option
        // leaves none selected.
        for (int i = 0; i < linPro.getChildCount(); i++)
        {
            TextView txtV = (TextView) linPro.getChildAt(i);
            txtV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (int i = 0; i < linPro.getChildCount(); i++)
                    {
                        if (v != linPro.getChildAt(i))
                        {
                            linPro.getChildAt(i).setSelected(false);
                        }
                    }
                    v.setSelected(!v.isSelected());
                }
            });
        }
        // Pairs each level view with the code sent for it in the level field; the codes are sent
        // exactly as written here.
        addLevelTxt(R.id.txt_type_1, "a1");
        addLevelTxt(R.id.txt_type_2, "a2");
        addLevelTxt(R.id.txt_type_3, "b");
        addLevelTxt(R.id.txt_caa_1, "iaaf1");
        addLevelTxt(R.id.txt_caa_2, "iaaf2");
        addLevelTxt(R.id.txt_caa_3, "iaaf3");
        addLevelTxt(R.id.txt_iaaf_1, "caaa");
        addLevelTxt(R.id.txt_iaaf_2, "caab");
        addLevelTxt(R.id.txt_iaaf_3, "caac");
        addLevelTxt(R.id.txt_aims_1, "aims");
        // Unlike project options, level options toggle independently, so several can be selected
        // at once.
        for (LevelEntity le : txtList)
        {
            le.txtv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    v.setSelected(!v.isSelected());
                }
            });
        }

        txtStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PickYearDateDialog pickDialog = PickYearDateDialog.newInstance("");
                pickDialog.showDialog(getSupportFragmentManager());
                pickDialog.setOnPickTimeListener(new PickYearDateDialog.OnPickTimeListener()
                {
                    @Override
                    public void onPick(int year, int month, int day)
                    {
                        // Pads month and day to two digits: month 3 and day 7 give "03" and "07",
                        // so startTime becomes the year followed by "0307" for the request, and
                        // the label shows year-03-07.
                        String m = month < 10 ? "0" + month : "" + month;
                        String s = day < 10 ? "0" + day : "" + day;
                        startTime = year + m + s;
                        txtStart.setText(year + "-" + m + "-" + s);
                    }
                });
            }

        });

        // Same picker flow as the start date, but it writes endTime and the end label.
        txtEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PickYearDateDialog pickDialog = PickYearDateDialog.newInstance("");
                pickDialog.showDialog(getSupportFragmentManager());
                pickDialog.setOnPickTimeListener(new PickYearDateDialog.OnPickTimeListener()
                {
                    @Override
                    public void onPick(int year, int month, int day)
                    {
                        String m = month < 10 ? "0" + month : "" + month;
                        String s = day < 10 ? "0" + day : "" + day;
                        endTime = year + m + s;
                        txtEnd.setText(year + "-" + m + "-" + s);
                    }
                });
            }

        });

        // Creates the event rows, and on tap opens EventDetailActivity with the item's identifiers
        // and a type computed by getTypeOfEvent.
        mAdapter = new NewsBaseAdapter<EventEntity.EventItem, EventListHolder>(mContext)
        {

            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType)
            {
                return new EventListHolder(inflateItemView(R.layout.view_listitem_event_ex
                        , parent));
            }

            @Override
            public void itemClick(BaseViewHolder vh, int position)
            {
                EventEntity.EventItem item = getItem(position);
                Intent intent = new Intent(mContext, EventDetailActivity.class);
                intent.putExtra("type", getTypeOfEvent(item));
                intent.putExtra("flag", item.getFALG());
                intent.putExtra("event_id", item.getID());
                intent.putExtra("week_name", item.getWeek());
                intent.putExtra("saiId", item.getSaiId());
                startActivity(intent);
            }
        };
        wnList.setAdapter(mAdapter);
    }

    /**
     * Returns 3 when the item's protocol date has already passed and 1 when it is still ahead; a
     * missing or unparsable date throws, is caught, and also gives 1.
     */
    public int getTypeOfEvent(EventEntity.EventItem item)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        try
        {
            String date = item.getProtocol_date();
            // Pads short values toward the 12 characters of yyyyMMddHHmm: an 8-character day value
            // gains "0000" and is read as midnight of that day, while other lengths are parsed
            // unchanged.
            if (date.length() == 6)
            {
                date = date + "000000";
            } else if (date.length() == 8)
            {
                date = date + "0000";
            }
            long time = sdf.parse(date).getTime() - System.currentTimeMillis();
            if (time < 0)
            {
                return 3;
            } else
            {
                return 1;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return 1;
    }

    class LevelEntity
    {
        TextView txtv;
        String level;
    }

    /**
     * Next page to request, starting at 1; the search triggers reset it and only a successful
     * response advances it.
     */
    int page = 1;

    public void addLevelTxt(int resId, String level)
    {
        LevelEntity le = new LevelEntity();
        le.txtv = getTextView(resId);
        le.level = level;
        txtList.add(le);
    }

    String startTime, endTime;

    public void requestData()
    {
        String keyName = edit_search.getText().toString();
        String aims = "";
        // Takes the project code from the selected child's position: child 0 gives "4" and child 1
        // gives "3". The click handler keeps at most one child selected; with none selected, aims
        // stays empty and no project is sent.
        for (int i = 0; i < linPro.getChildCount(); i++)
        {
            if (linPro.getChildAt(i).isSelected())
            {
                aims = String.valueOf(4 - i);
            }
        }

        // Joins the selected level codes, each followed by a comma: selecting a1 and b gives
        // "a1,b,".
        StringBuilder sb = new StringBuilder();
        for (LevelEntity le : txtList)
        {
            if (le.txtv.isSelected())
            {
                sb.append(le.level).append(",");
            }
        }

        // A date that was never picked or can't be parsed stays 0, which means that bound is not
        // set.
        int start = 0;
        try
        {
            start = Integer.parseInt(startTime);
        } catch (Exception e)
        {

        }
        int end = 0;
        try
        {
            end = Integer.parseInt(endTime);
        } catch (Exception e)
        {

        }

        // When both dates are set and end is before start, a toast says the end time cannot be
        // before the start time, and the method returns before the panel is hidden, the list is
        // cleared or any request is sent.
        if (end > 0 && end < start)
        {
            showToast("结束时间不能在开始时间之前");
            return;
        }

        // Hides the filter panel and drops keyboard focus so the results are visible.
        linSearch.setVisibility(View.GONE);
        EditTextUtil.clearEditFoucus(this, edit_search);

        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10005);
        json.addProperty("pageSize", 10);
        json.addProperty("page", page);
        json.addProperty("type", 5);

        if (!TextUtils.isEmpty(keyName))
        {
            json.addProperty("comName", keyName);
        }

        if (end >= start || end == 0)
        {
            // The picked date strings are sent only when at least one of them was set; if only one
            // was picked, both fields are still added with their current values.
            if (end > 0 || start > 0)
            {
                json.addProperty("startTime", startTime);
                json.addProperty("endTime", endTime);
            }
        }

        if (!TextUtils.isEmpty(aims))
        {
            json.addProperty("project", aims);
        }

        if (!TextUtils.isEmpty(sb.toString()))
        {
            json.addProperty("level", sb.toString());
        }

        LogUtil.e("------>" + json.toString());
        // A first-page search shows a loading dialog and clears the old results before the request
        // goes out.
        if (page == 1)
        {
            showLoadingDialog();
            mAdapter.resetData(null);
        }

        new HttpHomeApi(mContext).getEventList(json.toString(), new HttpResponeListener<EventEntity>()
        {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg)
            {
                // On failure, load-more is ended with no items so the list can ask again; page is
                // not advanced, so the same page is requested next time.
                dismissLoadingDialog();
                wnList.loadMoreComplete(null);
            }

            @Override
            public void responeData(EventEntity body)
            {
                dismissLoadingDialog();
                // Page 1 replaces the adapter data, and later pages are handed to the list to
                // append.
                if (page == 1)
                {
                    mAdapter.resetData(body.getList());
                } else
                {
                    wnList.loadMoreComplete(body.getList());
                }
                page++;

                // An empty page means there are no more results, so load-more stays off until a
                // new search re-enables it.
                if (body.getList().size() == 0)
                {
                    wnList.setLoadMoreEnabled(false);
                }
            }
        });
    }
}
