/*
 * Models the on-time express fee reply: a list of minute ranges, each with a start and end value
 * and the price added for that range. The server's list order is kept as is, and nothing here
 * checks that the ranges are sorted or do not overlap.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import java.util.List;

/**
 * The on-time express fee configuration: the extra price of each minute range.
 */
public class FastconfigResponse extends BaseBean {
    private OnTimeFeeConfigBean onTimeFeeConfig;

    public static class OnTimeFeeConfigBean {
        /**
         * Null when the reply has no timePriceConfig.
         */
        private List<TimePriceConfigBean> timePriceConfig;

        /**
         * One range; the bounds are ints and read 0 when left out.
         */
        public static class TimePriceConfigBean {
            private int startValue;
            private int endValue;
            /**
             * The range's extra price, kept as text.
             */
            private String intervalPrice;

            public int getStartValue() {
                return startValue;
            }

            public void setStartValue(int startValue) {
                this.startValue = startValue;
            }

            public int getEndValue() {
                return endValue;
            }

            public void setEndValue(int endValue) {
                this.endValue = endValue;
            }

            public String getIntervalPrice() {
                return intervalPrice;
            }

            public void setIntervalPrice(String intervalPrice) {
                this.intervalPrice = intervalPrice;
            }
        }

        public List<TimePriceConfigBean> getTimePriceConfig() {
            return timePriceConfig;
        }

        public void setTimePriceConfig(List<TimePriceConfigBean> timePriceConfig) {
            this.timePriceConfig = timePriceConfig;
        }
    }

    public OnTimeFeeConfigBean getOnTimeFeeConfig() {
        return onTimeFeeConfig;
    }

    public void setOnTimeFeeConfig(OnTimeFeeConfigBean onTimeFeeConfig) {
        this.onTimeFeeConfig = onTimeFeeConfig;
    }
}
