/*
 * Builds one short requirement label from a gender code and an age text, with a helper that turns
 * the code into a localized string.
 */
package cn.weldetro.ui;

import android.content.Context;

import cn.weldetro.R;

public class RequirementText {

    public static String buildRequirementText(Context context, int sex, String age) {
        boolean genderRequired = sex != 0;
        String ageAll = context.getString(R.string.SexAll);
        // Age counts as a requirement only when it differs from the SexAll string, which also
        // stands for "no restriction".
        boolean ageRequired = !ageAll.equals(age);
        String text;

        if (ageRequired && genderRequired) {
            text = context.getString(R.string.HelpRequirementsFormat,
                    genderLabel(context, sex), age);
        } else if (genderRequired) {
            text = genderLabel(context, sex);
        } else if (ageRequired) {
            text = age;
        } else {
            text = ageAll;
        }

        return text;
    }

    public static String genderLabel(Context context, int gender) {
        int labelRes = R.string.SexAll;
        // Codes other than 1 and 2, including 0, fall back to the SexAll label.
        switch (gender) {
            case 1:
                labelRes = R.string.Male;
                break;

            case 2:
                labelRes = R.string.Female;
                break;
        }

        return context.getString(labelRes);
    }
}
