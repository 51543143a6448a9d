/*
 * Builds, once per process, a static lookup from numeric report codes to strings read through the
 * application instance's resources. The codes fall into groups by hundreds: 1–2, 301–305, 401–405,
 * 501–504, 601–603, 701–702, 801–804 and 901–905. It also exposes one fixed action string.
 */
package cn.weldetro.ui;

import android.util.SparseArray;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;

public class Constants {
      /**
       * Read with get(code). A code not added here, such as 3 or 306, yields null.
       */
      public static SparseArray<String> sparseArray=new SparseArray<String>();
      static{

      		// Runs when the class is first used, so the application instance must already exist by
      		// then. The strings follow the locale active at that moment; a later language change
      		// does not rebuild them.
      		sparseArray.append(1,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_group_time_change));
			sparseArray.append(2,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_group_photo_submit_error));

			// Keys are appended in rising order, which lets SparseArray place each one at the end
			// instead of searching for its slot. Keep new codes in ascending order when adding
			// them.
			sparseArray.append(301,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_not_go_child_item1));
			sparseArray.append(302,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_not_go_child_item2));
			sparseArray.append(303,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_not_go_child_item3));
			sparseArray.append(304,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_not_go_child_item4));
			sparseArray.append(305,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_waiting_not_go_child_item5));

			sparseArray.append(401,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item1));
			sparseArray.append(402,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item2));
			sparseArray.append(403,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item3));
			sparseArray.append(404,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item4));
			sparseArray.append(405,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item5));

			sparseArray.append(501,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_return_child_item1));
			sparseArray.append(502,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_return_child_item2));
			sparseArray.append(503,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_return_child_item3));
			sparseArray.append(504,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_return_child_item4));

			sparseArray.append(601,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_cancel_child_item1));
			sparseArray.append(602,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_cancel_child_item2));
			sparseArray.append(603,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_cancel_child_item3));

			sparseArray.append(701,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_break_child_item1));
			sparseArray.append(702,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_break_child_item2));

			// The 801–804 and 901–905 groups use a different set of string resources from the
			// groups numbered 300 to 700.
			sparseArray.append(801,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_waiting_group_type1));
			sparseArray.append(802,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_waiting_group_type2));
			sparseArray.append(803,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_waiting_group_type3));
			sparseArray.append(804,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_waiting_group_type4));
			sparseArray.append(901,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_going_group_type1));
			sparseArray.append(902,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_going_group_type2));
			sparseArray.append(903,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_going_group_type3));
			sparseArray.append(904,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_dg_going_group_type4));
			// 905 reuses the string resource of 405, so both codes show the same text.
			sparseArray.append(905,RrkdApplication.getInstance().getResources().getString(R.string.exc_report_going_no_get_child_item5));
      }
      /**
       * A plain static field, not a compile-time constant, so its value is read at run time
       * wherever it is used.
       */
      public static String  getc9="cn.com.rrkd.getc9";
}
