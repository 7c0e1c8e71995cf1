/*
 * Shows one weather alert that arrives as the serializable "alert" extra. It fills in the alert's
 * content, publish time, issuing region, name and image. It also shows guidance text read from a
 * plist asset, keyed by the image's resource name. The level string picks the colour of the region
 * line and which one of four level indicators is made visible. Without the extra, every view keeps
 * what its layout gives it.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.ixtara.weather.R;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.ResourcesUtils;

import java.io.InputStream;

public class DisasterWarningActivity extends BaseActivity{
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_disaster_content)
    TextView disasterContent;
    @BindView(R.id.tv_warning_time)
    TextView warningTime;
    @BindView(R.id.tv_warning_district)
    TextView warningDistrict;
    @BindView(R.id.tv_disaster_name)
    TextView disasterName;
    @BindView(R.id.iv_warning_blue)
    ImageView warningBlue;
    @BindView(R.id.iv_warning_yellow)
    ImageView warningYellow;
    @BindView(R.id.iv_warning_orange)
    ImageView warningOrange;
    @BindView(R.id.iv_warning_red)
    ImageView warningRed;
    @BindView(R.id.iv_disaster_img)
    ImageView disasterImg;
    @BindView(R.id.tv_warning_tips)
    TextView warningTips;
    private MainWeatherBean.AlertBean alertBean;
    private Context mContext;

    @Override
    protected void initVariables() {
        // Null when the extra is absent; an object of another type makes this cast throw.
        alertBean =(MainWeatherBean.AlertBean) getIntent().getSerializableExtra("alert");
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_disaster_warning);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        if (alertBean!=null){
            // The guidance text marks line breaks with the two characters "/n", which are turned
            // into real newlines here.
            warningTips.setText(getWarningInfo(alertBean.getDrawableId()).replace("/n","\n"));
            // Three tabs indent the first line of the content.
            disasterContent.setText("\t\t\t"+alertBean.getContent());
            warningTime.setText(alertBean.getPublishTime());
            warningDistrict.setText(alertBean.getProvice()+alertBean.getCity()+"发布"+alertBean.getType()+alertBean.getLevel()+"预警");
            disasterName.setText(alertBean.getType()+alertBean.getLevel()+"预警");
            disasterImg.setImageResource(alertBean.getDrawableId());
            // A constant .equals(level) never throws on a null level. A level that matches none of
            // the four leaves all indicators and the region colour as the layout sets them.
            if ("蓝色".equals(alertBean.getLevel())){
                warningDistrict.setTextColor(getResources().getColor(R.color.warning_blue));
                warningBlue.setVisibility(View.VISIBLE);
            }else if("黄色".equals(alertBean.getLevel())){
                warningDistrict.setTextColor(getResources().getColor(R.color.warning_yellow));
                warningYellow.setVisibility(View.VISIBLE);
            }else if("橙色".equals(alertBean.getLevel())){
                warningDistrict.setTextColor(getResources().getColor(R.color.warning_orange));
                warningOrange.setVisibility(View.VISIBLE);
            }else if("红色".equals(alertBean.getLevel())){
                warningDistrict.setTextColor(getResources().getColor(R.color.warning_red));
                warningRed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 资源名形如 a_b_c：a_b 为 plist 中的分组键，c 为其中的条目键
    private String getWarningInfo(int id){
        // Parts after the third are ignored: a name x_y_z_w gives group x_y and entry z. A name
        // with fewer than three parts returns "" without opening the asset.
        String[] key = ResourcesUtils.findNameById(mContext,id).split("_");
        if (key.length<3){
            return "";
        }
        String warningInfo="";
        // A missing group or entry, or an asset that cannot be read or parsed, ends in the catch
        // and returns "". The asset is closed either way.
        try (InputStream is = getAssets().open("yujingzhinan.plist")) {
             // The plist root must be a dictionary; any other root ends in the catch.
             NSDictionary rootDict = (NSDictionary)PropertyListParser.parse(is);
            NSDictionary groupDict =(NSDictionary) rootDict.objectForKey(key[0]+"_"+key[1]);
             // toJavaObject turns the plist value into a Java object, and its string form is what
             // is shown.
             warningInfo = groupDict.objectForKey(key[2]).toJavaObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return warningInfo;

    }

    /**
     * Empty, because every value shown comes from the intent extra read in initVariables.
     */
    @Override
    protected void loadData() {

    }
}
