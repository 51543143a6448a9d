/*
 * A bottom-anchored dialog for choosing a gender and one or more age ranges, with the result
 * returned through OnDemandListener. The listeners set up in initViews keep one Person and the
 * selectedAges list current as the radio buttons and checkboxes change. fillPerson preloads an
 * earlier choice by checking boxes, which runs those same listeners. The confirm button then
 * attaches selectedAges to person and passes it on. The fifth age box is exclusive: checking it
 * unchecks the other four, and checking any of those unchecks it.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentHelpIndexConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员要求（性别、年龄段）选择对话框
 */

public class PersonnelDemandDialog extends BaseDialog implements  View.OnClickListener {

    private RadioButton rbMen;
    private RadioButton rbWomen;
    private RadioButton rbUnlimited;
    private CheckBox cbAge1;
    private CheckBox cbAge2;
    private CheckBox cbAge3;
    private CheckBox cbAge4;
    private CheckBox cbAge5;
    /**
     * Stays null unless setListener is called; with no listener both buttons do nothing at all.
     */
    private OnDemandListener listener;
    /**
     * Age buckets are read by position 0 to 4, one per checkbox; initViews' listeners need at
     * least five entries or they throw IndexOutOfBoundsException when a box changes.
     */
    private List<AgentHelpIndexConfig.AgeConfigBean> ages = new ArrayList<>();
    /**
     * One instance is reused for every confirm; its gender stays null until a radio button has
     * been checked.
     */
    private Person person = new Person();
    /**
     * Holds copies built by the checkbox listeners, not the entries of ages; confirm hands over
     * this same list, so the Person received keeps seeing later box changes.
     */
    private ArrayList<AgentHelpIndexConfig.AgeConfigBean> selectedAges = new ArrayList<>();

    /**
     * data replaces the empty default list as is; if it is null, any checkbox change throws
     * NullPointerException.
     */
    public PersonnelDemandDialog(Context context, List<AgentHelpIndexConfig.AgeConfigBean> data) {
        super(context, R.style.datedialog);
        this.ages = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_personnel_demand;
    }

    @Override
    public void initViews() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside the window don't close it, so a choice ends through the buttons.
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.tv_title)).setText("人员要求");

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_ensure = (Button) findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(this);

        rbMen = (RadioButton) findViewById(R.id.rb_gender_men);
        rbWomen = (RadioButton) findViewById(R.id.rb_gender_women);
        rbUnlimited = (RadioButton) findViewById(R.id.rb_gender_unlimited);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_gender);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current checked id instead of checkedId; if the group is
                // cleared the id is -1, no case matches, and the previous gender is kept.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_gender_men:
                        person.setGender(Gender.MEN);
                        break;
                    case R.id.rb_gender_women:
                        person.setGender(Gender.WOMEN);
                        break;
                    case R.id.rb_gender_unlimited:
                        person.setGender(Gender.UNLIMITED);
                        break;
                }
            }
        });

        cbAge1 = (CheckBox) findViewById(R.id.cb_age_1);
        cbAge2 = (CheckBox) findViewById(R.id.cb_age_2);
        cbAge3 = (CheckBox) findViewById(R.id.cb_age_3);
        cbAge4 = (CheckBox) findViewById(R.id.cb_age_4);
        cbAge5 = (CheckBox) findViewById(R.id.cb_age_5);

        cbAge1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A new bean copies the id and text of ages[0] on every change; contains and
                // remove below therefore depend on AgeConfigBean.equals to match an earlier copy.
                AgentHelpIndexConfig.AgeConfigBean age = new AgentHelpIndexConfig.AgeConfigBean();
                age.setAgeId(ages.get(0).getAgeId());
                age.setAgeContent(ages.get(0).getAgeContent());
                if (isChecked) {
                    selectedAges.add(age);
                    // Unchecking box five runs its own listener, which drops its bean; if box five
                    // was already unchecked, nothing fires.
                    cbAge5.setChecked(false);
                } else {
                    if (selectedAges.contains(age))
                        selectedAges.remove(age);
                }
            }
        });

        // Same pattern as the first box, using ages[1].
        cbAge2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AgentHelpIndexConfig.AgeConfigBean age = new AgentHelpIndexConfig.AgeConfigBean();
                age.setAgeId(ages.get(1).getAgeId());
                age.setAgeContent(ages.get(1).getAgeContent());
                if (isChecked) {
                    selectedAges.add(age);
                    cbAge5.setChecked(false);
                } else {
                    if (selectedAges.contains(age))
                        selectedAges.remove(age);
                }
            }
        });

        // Same pattern, using ages[2].
        cbAge3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AgentHelpIndexConfig.AgeConfigBean age = new AgentHelpIndexConfig.AgeConfigBean();
                age.setAgeId(ages.get(2).getAgeId());
                age.setAgeContent(ages.get(2).getAgeContent());
                if (isChecked) {
                    selectedAges.add(age);
                    cbAge5.setChecked(false);
                } else {
                    if (selectedAges.contains(age))
                        selectedAges.remove(age);
                }
            }
        });

        // Same pattern, using ages[3].
        cbAge4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AgentHelpIndexConfig.AgeConfigBean age = new AgentHelpIndexConfig.AgeConfigBean();
                age.setAgeId(ages.get(3).getAgeId());
                age.setAgeContent(ages.get(3).getAgeContent());
                if (isChecked) {
                    selectedAges.add(age);
                    cbAge5.setChecked(false);
                } else {
                    if (selectedAges.contains(age))
                        selectedAges.remove(age);
                }
            }
        });

        cbAge5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AgentHelpIndexConfig.AgeConfigBean age = new AgentHelpIndexConfig.AgeConfigBean();
                age.setAgeId(ages.get(4).getAgeId());
                age.setAgeContent(ages.get(4).getAgeContent());
                if (isChecked) {
                    //选中此项时取消其他年龄段的选择
                    selectedAges.clear();
                    selectedAges.add(age);
                    cbAge1.setChecked(false);
                    cbAge2.setChecked(false);
                    cbAge3.setChecked(false);
                    cbAge4.setChecked(false);
                } else {
                    if (selectedAges.contains(age))
                        selectedAges.remove(age);
                }
            }
        });
    }

    /**
     * Call after initViews, since it uses the views found there. Checking boxes fires the
     * listeners, so selectedAges and person are rebuilt from the given value rather than copied.
     */
    public void fillPerson(Person value){
        // A null value leaves every view and the current selection unchanged.
        if(value!=null){
            //性别
            if(value.getGender()!=null){
                // Matching uses the display label; any gender whose label is neither the MEN nor
                // the WOMEN label checks the unlimited button.
                if(Gender.MEN.getValue().equals(value.getGender().getValue())){
                    rbMen.setChecked(true);
                }else if(Gender.WOMEN.getValue().equals(value.getGender().getValue())){
                    rbWomen.setChecked(true);
                }else{
                    rbUnlimited.setChecked(true);
                }
            }
            //年龄段
            ArrayList<AgentHelpIndexConfig.AgeConfigBean> ages=value.getAgeList();
            // Ids are matched by literal: "1" to "4" check boxes one to four and "0" checks box
            // five, whatever order the field ages has, and other ids are skipped. Example: ids "2"
            // then "0" check box two and then box five, whose listener unchecks box two, so only
            // box five stays.
            if(ages!=null && ages.size()>0){
                for(AgentHelpIndexConfig.AgeConfigBean age:ages){
                    if("1".equals(age.getAgeId())){
                        cbAge1.setChecked(true);
                    }else if("2".equals(age.getAgeId())){
                        cbAge2.setChecked(true);
                    }else if("3".equals(age.getAgeId())){
                        cbAge3.setChecked(true);
                    }else if("4".equals(age.getAgeId())){
                        cbAge4.setChecked(true);
                    }else if("0".equals(age.getAgeId())){
                        cbAge5.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here; closing it is left to the listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if(listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_ensure:
                if(listener != null) {
                    // Attaches the live selectedAges list itself, so its contents are whatever the
                    // boxes hold at this moment.
                    person.setAgeList(selectedAges);
                    listener.onConfirm(person);
                }
                break;
        }
    }

    public void setListener(OnDemandListener listener) {
        this.listener = listener;
    }

    public interface OnDemandListener {
        void onConfirm(Person person);
        void onCancel();
    }

    /**
     * index is 1 for men, 2 for women and 0 for unlimited; value is the display label, which
     * fillPerson uses for matching.
     */
    public enum Gender {
        MEN(1, "男"), WOMEN(2, "女"), UNLIMITED(0, "不限");

        private int index;
        private String value;
        Gender(int index, String value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A result holder passed to onConfirm and taken by fillPerson; ageList stays null until the
     * first confirm sets it.
     */
    public static class Person implements Serializable {
        private Gender gender;  //性别
        private ArrayList<AgentHelpIndexConfig.AgeConfigBean> ageList;  //年龄段

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public Gender getGender() {
            return gender;
        }

        public void setAgeList(ArrayList<AgentHelpIndexConfig.AgeConfigBean> ageList) {
            this.ageList = ageList;
        }

        public ArrayList<AgentHelpIndexConfig.AgeConfigBean> getAgeList() {
            return ageList;
        }
    }
}
