package com.talnenia.directly.core.model;

import java.util.List;

/**
 * Body of a Giphy search or trending response: the list of results in data. Field names follow
 * the Giphy JSON.
 */
public class GiphyInfoModel {
    private List<GiphyDataBean> data;
    private GiphyMetaModel meta;

    public List<GiphyDataBean> getData() {
        return data;
    }

    public void setData(List<GiphyDataBean> data) {
        this.data = data;
    }

    public GiphyMetaModel getMeta() {
        return meta;
    }

    public void setMeta(GiphyMetaModel meta) {
        this.meta = meta;
    }

    public static class GiphyMetaModel {
        private String response_id;

        public String getResponseId() {
            return response_id;
        }

        public void setResponseId(String responseId) {
            this.response_id = responseId;
        }
    }

    public static class GiphyDataBean {
        private String id;
        private GiphyImagesModel images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public GiphyImagesModel getImages() {
            return images;
        }

        public void setImages(GiphyImagesModel images) {
            this.images = images;
        }

        public static class GiphyImagesModel {
            private BaseGiphyModel fixed_height;
            private BaseGiphyModel fixed_height_downsampled;

            public BaseGiphyModel getFixed_height() {
                return fixed_height;
            }

            public void setFixed_height(BaseGiphyModel fixed_height) {
                this.fixed_height = fixed_height;
            }

            public BaseGiphyModel getFixed_height_downsampled() {
                return fixed_height_downsampled;
            }

            public void setFixed_height_downsampled(BaseGiphyModel fixed_height_downsampled) {
                this.fixed_height_downsampled = fixed_height_downsampled;
            }

            public static class BaseGiphyModel {
                private String url;
                private String webp;
                private String width;
                private String height;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getWebp() {
                    return webp;
                }

                public void setWebp(String webp) {
                    this.webp = webp;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }
            }
        }
    }
}
