/*
 * Binds a list of DoctorEn records to doctor search rows showing hospital, specialty, grade,
 * distance, rating, skills text, comment count and photo, plus a button that expands a grid of
 * bookable source dates. Row views are reused through a ListItemView holder kept as the row's tag.
 * Pressing the button toggles the grid: dates already cached in souHashMap for that row position
 * are bound at once, otherwise an asynchronous fetch is started. Binding the last row asks the
 * hosting Search_DocActivity to load more, so the context must be that activity.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.R;
import com.nd.hbs.Search_DocActivity;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.SpecialtyEn;

import java.util.HashMap;
import java.util.List;

public class Search_DocListAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 视图容器
     */
    private LayoutInflater listContainer;
    private List<DoctorEn> list;
    AlertDialog dlg;
    /**
     * Cache of fetched source dates keyed by row position, not by doctor id; the click handler
     * checks it before fetching, and IinitData below writes into it.
     */
    HashMap<Integer, SourceEn> souHashMap = new HashMap<>();
    /**
     * Doctor of the most recently pressed button; the async success callback reads this field when
     * it finishes, not when the click happened.
     */
    DoctorEn choosEn;
    private View ssidView;
    EditText ssid;

    public Search_DocListAdapter(Context context, List<DoctorEn> list, SpecialtyEn de_sp) {
        this.list = list;
        this.context = context;
        // The alter_ssid layout is inflated once here and its EditText is kept in ssid.
        ssidView = LayoutInflater.from(context).inflate(R.layout.alter_ssid, null);
        ssid = (EditText) ssidView.findViewById(R.id_alter_ssid.etxt_ssid);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DoctorEn getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 异步获取号源日期，并绑定到号源列表
     */
    private SimAsyncSv AsyncGetDateNum(final String doctorId, final Integer position, final GridView gv) {
        // The cast means this path needs an Activity as the adapter's context.
        SimAsyncSv sAsv = new SimAsyncSv((Activity) context);
        sAsv.setIMethod(new SimAsyncSv.ISimMethod() {

            @Override
            public void IinitErrorUi(Result<Integer> r) {
                UiHp.toastError(context, r.getMsg());
            }

            @Override
            public void IinitOkUi() {
                // Copies the cached dates onto the chosen doctor, then a new DocSourceAdapter
                // fills the row's grid from that doctor.
                choosEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());
                DocSourceAdapter docSource = new DocSourceAdapter(context, choosEn, 0);
                docSource.initAdapter(gv);
            }

            @Override
            public Result<Integer> IinitData() {
                // Turns the SourceBll outcome into SimAsyncSv.OK or ERROE and copies its code and
                // message, so the error callback can toast r.getMsg().
                Result<Integer> initResult = new Result<>();
                SourceBll sourceBll = new SourceBll(context);
                Result<List<SourceEn>> sourceResult = sourceBll.GetDoctorDateNums(doctorId);
                if (sourceResult.getR()) {
                    initResult.setT(SimAsyncSv.OK);
                    // Only the first SourceEn of the result is cached; an empty or null list on
                    // success stores nothing for this position.
                    if (sourceResult.getT() != null && sourceResult.getT().size() > 0) {
                        souHashMap.put(position, sourceResult.getT().get(0));
                    }

                } else {
                    initResult.setT(SimAsyncSv.ERROE);
                }
                initResult.setcode(sourceResult.getcode());
                initResult.setMsg(sourceResult.getMsg());
                return initResult;
            }

        });
        return sAsv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;
        // Children are looked up only for a freshly inflated row; a recycled row hands back the
        // holder stored in its tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            listContainer = LayoutInflater.from(context);
            convertView = listContainer.inflate(R.layout.search_item_doc, null);
            listItemView.hosp = (TextView) convertView.findViewById(R.id_item_doc.txt_dochosp);
            listItemView.resourceNum = (TextView) convertView.findViewById(R.id_item_doc.txt_sourcenum);
            listItemView.level = (TextView) convertView.findViewById(R.id_item_doc.txt_doclevel);
            listItemView.name = (TextView) convertView.findViewById(R.id_item_doc.txt_docname);
            listItemView.image = (ImageView) convertView.findViewById(R.id_item_doc.img_doc);
            listItemView.feat = (TextView) convertView.findViewById(R.id_item_doc.txt_desc);
            listItemView.hr = (Button) convertView.findViewById(R.id_item_doc.btn_hr);
            listItemView.sec = (TextView) convertView.findViewById(R.id_item_doc.txt_docsec);
            listItemView.txt_distance = (TextView) convertView.findViewById(R.id_item_doc.txt_distance);
            listItemView.txt_likenum = (TextView) convertView.findViewById(R.id_item_doc.txt_likenum);
            listItemView.txt_ssid = (TextView) convertView.findViewById(R.id_item_doc.txt_ssid);
            listItemView.rb_ef = (RatingBar) convertView.findViewById(R.id_item_doc.rating_efficacy);
            listItemView.gv_source = (GridView) convertView.findViewById(R.id_item_doc.gv_source);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        DoctorEn en = list.get(position);
        listItemView.hr.setTag(listItemView.gv_source);
        // This tag replaces the grid set just above, so the button carries the DoctorEn; the click
        // handler reaches the grid through the parent RelativeLayout's tag instead.
        listItemView.hr.setTag(en);
        ((RelativeLayout) listItemView.hr.getParent()).setTag(listItemView.gv_source);

        // 设置名称
        listItemView.resourceNum.setText(StringHp.nullToString(en.getSource_Nums()));
        listItemView.hosp.setText(StringHp.nullToString(en.getHosp_name()));
        listItemView.sec.setText(StringHp.nullToString(en.getSpecialty_name()));
        // The level text is the grade name directly followed by the DicSv label for grade2, with
        // no separator.
        listItemView.level.setText(StringHp.nullToString(en.getGrade_name()) + DicSv.getDoctorGrade2(StringHp.nullToString(en.getGrade2())));
        listItemView.name.setText(StringHp.nullToString(en.getDoctor_name()));
        listItemView.txt_distance.setText(StringHp.nullToString(en.getDistance()));
        // The bar runs 0 to 100 and DoctorBll.scoreToProgress maps the score onto that range.
        listItemView.rb_ef.setMax(100);
        listItemView.rb_ef.setProgress(DoctorBll.scoreToProgress(en.getScore()));
        String feat = StringHp.nullToString(en.getFeat());
        // An empty or null skills value shows the "暂无信息" placeholder after the "擅长：" prefix.
        if (feat.equals("")) {
            feat = "暂无信息";
        }
        listItemView.feat.setText("擅长：" + feat);
        listItemView.txt_likenum.setText(StringHp.nullToString(StringHp.String2Int(en.getCommentcount())));

        // The ssid marker shows only when the flag is exactly "1"; any other value hides it.
        if (en.getSsidif().equals("1")) {
            listItemView.txt_ssid.setVisibility(View.VISIBLE);
        } else {
            listItemView.txt_ssid.setVisibility(View.GONE);
        }

        int sourceNum = StringHp.String2Int(en.getSource_Nums());
        // The grid is hidden on every bind because a recycled row may still be expanded from an
        // earlier position.
        listItemView.gv_source.setVisibility(View.GONE);
        if (sourceNum <= 0) {
            listItemView.hr.setBackgroundResource(R.drawable.btn_yuyue3);
            listItemView.hr.setText("无号源");
            // An empty listener replaces whatever a recycled row carried from the "选号" branch, so
            // pressing it does nothing.
            listItemView.hr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            listItemView.hr.setText("选号");
            listItemView.hr.setBackgroundResource(R.drawable.selector_hr);
            listItemView.hr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing a visible grid collapses it; pressing a hidden one fills it from
                    // the cache or starts a fetch, without making it visible here.
                    choosEn = (DoctorEn) v.getTag();
                    GridView gv = (GridView) ((RelativeLayout) v.getParent()).getTag();
                    if (gv.getVisibility() == View.VISIBLE) {
                        gv.setVisibility(View.GONE);
                    } else {
                        if (souHashMap.containsKey(position)) {
                            choosEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());
                            DocSourceAdapter docSource = new DocSourceAdapter(context, choosEn, 0);
                            docSource.initAdapter(gv);
                        } else {
                            // The static fetch in DocSourceAdapter receives this adapter's cache
                            // and chosen doctor together with the position and grid.
                            SimAsyncSv sAsv = DocSourceAdapter.AsyncGetDateNum(context, position, gv, souHashMap, choosEn);
                            sAsv.AsyncInit();
                        }
                    }
                }
            });
        }
        // 设置图片
        int failimgsrc = R.drawable.woman_doctor;
        // Defaults to the woman drawable and switches to the man drawable only when sex is "1";
        // the chosen drawable goes to the image loader with the photo.
        if (en.getSex().equals("1")) {
            failimgsrc = R.drawable.man_doctor;
        }
        ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.DOC_LIST_LISTVIEW).addTask(en.getPhoto(), listItemView.image, failimgsrc);

        // Binding the last row pages in more data: with 20 rows, binding position 19 calls the
        // activity's p.AsyncInit(true), and does so again each time that row is rebound.
        if (position == getCount() - 1) {
            ((Search_DocActivity) context).p.AsyncInit(true);
        }
        return convertView;
    }

    /**
     * Row holder whose fields are filled once per inflated row and reused on recycling.
     */
    public final class ListItemView { // 自定义控件集合
        public ImageView image;
        GridView gv_source;
        public TextView name, level, hosp, feat, sec;
        public TextView resourceNum, txt_distance, txt_likenum, txt_ssid;
        public Button hr;
        RatingBar rb_ef;

    }

}
