/*
 * Wraps one resultMap whose intellisense list holds the suggestion strings; no logic.
 */
package cn.weldetro.model;

import java.util.List;

/**
 * 收发件人模糊查找
 *
 */

public class SearchMateResponse {

    public ResultMapBean resultMap;

    public static class ResultMapBean {

        public List<String> intellisense;
    }
}
