/*
 * Shows the cities of the province given in the provinceName extra, returns the picked city to the
 * caller as a result, and then closes. The list is read from AddressUtil at once, so the progress
 * bar is hidden as soon as the adapter is set.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.R;
import com.beldania.repeater.utils.AddressUtil;

import java.util.List;

public class MeCityEditorActivity extends BaseActivity {
    private List<String> citylist = null;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    private String code;
    private String provinceName = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_me_myinfo_edit_area);
        ButterKnife.bind(this);
        setBarTitle(getString(R.string.addr_area));

        provinceName = getStringExtra("provinceName");
        citylist = getCityList(provinceName);
        listView.setAdapter(new ArrayAdapter(this, R.layout.adapter_me_myinfo_edit_area, citylist));
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the same citylist that the adapter displays, so the tapped row
                // maps straight to its city name.
                String cityName = citylist.get(position);

                Intent intentResult = new Intent();
                // The result joins province and city with a space; for example, province "P" and
                // city "C" give "P C".
                intentResult.putExtra("value", provinceName + " " + cityName);
                setResult(RESULT_OK, intentResult);
                finish();


            }

        });
    }

    /**
     * Also stores the list in citylist, which the click handler reads.
     */
    private List<String> getCityList(String provinceName) {
        citylist = AddressUtil.getCityList(provinceName);
        return citylist;
    }
}
