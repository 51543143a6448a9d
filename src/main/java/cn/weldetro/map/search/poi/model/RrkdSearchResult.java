/*
 * Base class for search results that turns the SDK's SearchResult.ERRORNO enum into the int codes
 * of ERRORNO and keeps the code in the public error field. A constructor takes an SDK result, an
 * SDK error value, or nothing, which counts as NO_ERROR. Every constructor sets error through
 * getErrorNo.
 */
package cn.weldetro.map.search.poi.model;

import com.baidu.mapapi.search.core.SearchResult;

import java.io.Serializable;

/**
 * 搜索结果基类
 */
public class RrkdSearchResult implements Serializable {

    SearchResult mSearchResult;
    /**
     * Holds a code from 1 to 14 taken from ERRORNO, or -1 when getErrorNo has no case for the SDK
     * value.
     */
    public int error;

    /**
     * Keeps the given SDK result and reads its error; a null result throws NullPointerException.
     */
    RrkdSearchResult(SearchResult searchResult){
        this.mSearchResult = searchResult;
        this.error = getErrorNo(searchResult.error);
    }

    public RrkdSearchResult(){
        this(SearchResult.ERRORNO.NO_ERROR);
    }

    /**
     * Builds a fresh SDK SearchResult holding the given error, so mSearchResult and error describe
     * the same code.
     */
    public RrkdSearchResult(SearchResult.ERRORNO error){
        mSearchResult = new SearchResult(error);
        this.error = getErrorNo(error);
    }

    /**
     * Maps each listed SDK constant to the ERRORNO int of the same name, so NETWORK_TIME_OUT, for
     * example, gives 10. An SDK constant without a case keeps the starting -1. A null argument
     * throws NullPointerException at the switch.
     */
    static int getErrorNo(SearchResult.ERRORNO error){
        int errorNo = -1;
        switch (error){
            case NO_ERROR:
                errorNo = ERRORNO.NO_ERROR;
                break;
            case RESULT_NOT_FOUND:
                errorNo = ERRORNO.RESULT_NOT_FOUND;
                break;
            case AMBIGUOUS_KEYWORD:
                errorNo = ERRORNO.AMBIGUOUS_KEYWORD;
                break;
            case AMBIGUOUS_ROURE_ADDR:
                errorNo = ERRORNO.AMBIGUOUS_ROURE_ADDR;
                break;
            case NOT_SUPPORT_BUS:
                errorNo = ERRORNO.NOT_SUPPORT_BUS;
                break;
            case NOT_SUPPORT_BUS_2CITY:
                errorNo = ERRORNO.NOT_SUPPORT_BUS_2CITY;
                break;
            case ST_EN_TOO_NEAR:
                errorNo = ERRORNO.ST_EN_TOO_NEAR;
                break;
            case KEY_ERROR:
                errorNo = ERRORNO.KEY_ERROR;
                break;
            case PERMISSION_UNFINISHED:
                errorNo = ERRORNO.PERMISSION_UNFINISHED;
                break;
            case NETWORK_TIME_OUT:
                errorNo = ERRORNO.NETWORK_TIME_OUT;
                break;
            case NETWORK_ERROR:
                errorNo = ERRORNO.NETWORK_ERROR;
                break;
            case POIINDOOR_BID_ERROR:
                errorNo = ERRORNO.POIINDOOR_BID_ERROR;
                break;
            case POIINDOOR_FLOOR_ERROR:
                errorNo = ERRORNO.POIINDOOR_FLOOR_ERROR;
                break;
            case POIINDOOR_SERVER_ERROR:
                errorNo = ERRORNO.POIINDOOR_SERVER_ERROR;
                break;
        }
        return errorNo;
    }

    /**
     * Codes run from 1 to 14, so 0 is never produced, and the -1 from getErrorNo marks an SDK
     * value that has no mapping.
     */
    public interface ERRORNO {

        /***
         * 检索结果正常
         */
        int NO_ERROR = 1;

        /***
         * 检索结果为空
         */
        int RESULT_NOT_FOUND = 2;

        /***
         * 检索词有岐义
         */
        int AMBIGUOUS_KEYWORD = 3;

        /***
         * 检索地址有岐义
         */
        int AMBIGUOUS_ROURE_ADDR = 4;

        /***
         * 该城市不支持公交搜索
         */
        int NOT_SUPPORT_BUS = 5;

        /***
         * 不支持跨城市公交
         */
        int NOT_SUPPORT_BUS_2CITY = 6;

        /***
         * 起终点太近
         */
        int ST_EN_TOO_NEAR = 7;

        /***
         * key错误
         */
        int KEY_ERROR = 8;

        /***
         * 鉴权未通过错误
         */
        int PERMISSION_UNFINISHED = 9;

        /***
         * 网络连接超时
         */
        int NETWORK_TIME_OUT = 10;

        /***
         * 网络连接错误
         */
        int NETWORK_ERROR = 11;

        /**
         * 百度室内地图Bid错误
         */
        int POIINDOOR_BID_ERROR = 12;

        /**
         * 百度室内地图楼层错误
         */
        int POIINDOOR_FLOOR_ERROR = 13;

        /**
         * 百度室内地图服务端错误
         */
        int POIINDOOR_SERVER_ERROR = 14;
    }
}
