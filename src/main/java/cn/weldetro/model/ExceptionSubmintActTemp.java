/*
 * Groups a button, a layout and a radio group with a collStatue flag that starts false. All fields
 * are public and can be reassigned freely.
 */
package cn.weldetro.model;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class ExceptionSubmintActTemp {
    public Button button = null;
    public LinearLayout linearLayout = null;
    public boolean collStatue = false;
    public RadioGroup radioGroup = null;

    public ExceptionSubmintActTemp(Button button, LinearLayout linearLayout, RadioGroup radioGroup) {
        this.button = button;
        this.linearLayout = linearLayout;
        this.radioGroup = radioGroup;
    }
}
