/*
 * Holds the home page's response as nested beans for Gson to fill field by field. Gson fills them
 * through the no-argument constructors and the private fields, never through setters. A key that
 * is missing leaves its field null, or false for the booleans. The getters return the stored
 * objects and lists themselves, so a caller that changes a returned list changes the bean.
 */
package com.valvavan.khaosapp.mvp.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's modules (website/pageMoudleDetail). JSON keys are the field names:
 * {"code","message","data":{"pageDetail":{"modules":[{"type","title","value":{"cols","rows",
 * "isContain","isShowMore","isShowPicture","moreLink","showMax","ids":[...],"list":[{"id","title",
 * "image","link","pictureUrl","updateTime"}]}}]}}}
 */
public class HomeDataBean extends BaseBean {
    /**
     * Null when the response has no data object. Callers must check it before reading pageDetail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageDetailBean pageDetail;

        public PageDetailBean getPageDetail() {
            return pageDetail;
        }

        public static class PageDetailBean {
            /**
             * One entry per home module, in the server's order.
             */
            private ArrayList<ModulesBean> modules;

            public ArrayList<ModulesBean> getModules() {
                return modules;
            }

            /**
             * One home module. Its type and title come straight from the JSON, and its settings
             * are in value.
             */
            public static class ModulesBean {
                /** swiper, imagelist or newslist */
                private String type;
                private String title;
                private ValueBean value;

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public ValueBean getValue() {
                    return value;
                }

                public static class ValueBean {
                    /**
                     * cols, rows and showMax arrive as strings, so a caller has to parse them
                     * before using them as numbers. Gson fails the whole response if the JSON
                     * sends a non-string value for them.
                     */
                    private String cols;
                    private String rows;
                    /**
                     * The boolean fields keep the JSON key names, with "is" included, so Gson maps
                     * isContain to the key "isContain". The getter names alone would not match.
                     */
                    private boolean isContain;
                    private boolean isShowMore;
                    private boolean isShowPicture;
                    private String moreLink;
                    private String showMax;
                    private ArrayList<String> ids;
                    /**
                     * Null when the module sends no list.
                     */
                    private List<ListBean> list;

                    public String getCols() {
                        return cols;
                    }

                    public String getRows() {
                        return rows;
                    }

                    public boolean isContain() {
                        return isContain;
                    }

                    public boolean isShowMore() {
                        return isShowMore;
                    }

                    public boolean isShowPicture() {
                        return isShowPicture;
                    }

                    public String getMoreLink() {
                        return moreLink;
                    }

                    public String getShowMax() {
                        return showMax;
                    }

                    public ArrayList<String> getIds() {
                        return ids;
                    }

                    public List<ListBean> getList() {
                        return list;
                    }

                    /**
                     * Lets a caller replace the item list after parsing, the only setter in these
                     * beans.
                     */
                    public void setList(List<ListBean> list) {
                        this.list = list;
                    }

                    public static class ListBean {
                        private String id;
                        private String title;
                        private String image;
                        private String link;
                        private String pictureUrl;
                        private String updateTime;

                        /**
                         * Used by Gson. An explicit no-argument constructor is needed because the
                         * four-argument one below would otherwise leave the class without one.
                         */
                        public ListBean() {
                        }

                        /**
                         * Builds an item in code. image and link stay null, so code that reads
                         * items made this way must allow for that.
                         */
                        public ListBean(String id, String title, String pictureUrl, String updateTime) {
                            this.id = id;
                            this.title = title;
                            this.pictureUrl = pictureUrl;
                            this.updateTime = updateTime;
                        }

                        public String getId() {
                            return id;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public String getImage() {
                            return image;
                        }

                        public String getLink() {
                            return link;
                        }

                        public String getPictureUrl() {
                            return pictureUrl;
                        }

                        public String getUpdateTime() {
                            return updateTime;
                        }
                    }
                }
            }
        }
    }
}
