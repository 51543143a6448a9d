/*
 * Sends a withdrawal application to URL_M with bank code, account name, card number, amount and
 * password, all as given by the caller.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;

/**
 * 提现
 */
public class WithdrawapplyM5Task extends RrkdBaseTask<BaseBean> {
    public WithdrawapplyM5Task(String bankCode, String acctName, String cardNo, String applyAmount, String pwd) {

        // The request name comes from the M_5 constant; with no parse override here, the reply
        // goes through the inherited parse.
        mStringParams.put("reqName", HttpRequestClient.M_5);
        mStringParams.put("bankcode", bankCode);
        mStringParams.put("acctname", acctName);
        mStringParams.put("cardno", cardNo);
        mStringParams.put("amount", applyAmount);
        mStringParams.put("pwd", pwd);

    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_M;
    }

}
