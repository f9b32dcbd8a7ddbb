package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 社区骑士首页: 当日数据、滚动消息和合作商家
 */
public class SqEmpDayInfoBean extends BaseBean {

    /**
     * The type is named Data, not DataBean as in the other beans here. Unlike them, its fields are
     * private and reached through the accessors below.
     */
    public Data data;

    public static class Data {
        /**
         * The day's total, kept apart from each seller's own orderCount below.
         */
        private String orderCount;     //今日单量
        private String totalCost;      //今日收入
        /**
         * Compared as a string code.
         */
        private String empStatus;      //"7000" 已签约
        private String signingCount;   //合作商家数
        private List<NewsInfoBean> newsInfo;
        private List<SellerInfoBean> sellerInfo;

        public String getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(String orderCount) {
            this.orderCount = orderCount;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(String totalCost) {
            this.totalCost = totalCost;
        }

        public String getEmpStatus() {
            return empStatus;
        }

        public void setEmpStatus(String empStatus) {
            this.empStatus = empStatus;
        }

        public String getSigningCount() {
            return signingCount;
        }

        public void setSigningCount(String signingCount) {
            this.signingCount = signingCount;
        }

        /**
         * Returns the held list itself, or null when the response has no newsInfo, so check before
         * iterating.
         */
        public List<NewsInfoBean> getNewsInfo() {
            return newsInfo;
        }

        public void setNewsInfo(List<NewsInfoBean> newsInfo) {
            this.newsInfo = newsInfo;
        }

        /**
         * Returns the held list itself, not a copy, or null when there are no sellers.
         */
        public List<SellerInfoBean> getSellerInfo() {
            return sellerInfo;
        }

        public void setSellerInfo(List<SellerInfoBean> sellerInfo) {
            this.sellerInfo = sellerInfo;
        }

        /**
         * One line of the scrolling messages.
         */
        public static class NewsInfoBean {
            private String newsContent;

            public String getNewsContent() {
                return newsContent;
            }

            public void setNewsContent(String newsContent) {
                this.newsContent = newsContent;
            }
        }

        /**
         * 一个合作商家
         */
        public static class SellerInfoBean {
            private String sellerId;
            private String shopName;
            private String sellerPhone;
            /**
             * Orders for this one seller, as opposed to the day's orderCount on Data.
             */
            private String orderCount;

            public String getSellerId() {
                return sellerId;
            }

            public void setSellerId(String sellerId) {
                this.sellerId = sellerId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getSellerPhone() {
                return sellerPhone;
            }

            public void setSellerPhone(String sellerPhone) {
                this.sellerPhone = sellerPhone;
            }

            public String getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(String orderCount) {
                this.orderCount = orderCount;
            }
        }
    }
}
