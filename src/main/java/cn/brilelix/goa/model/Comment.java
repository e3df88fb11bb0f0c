package cn.brilelix.goa.model;

/**
 * 意见: one opinion in a "comment" field of the document form. The form sends the list as JSON
 * text, read with fastjson.
 */
public class Comment {
    private String content;
    private String dealPersonName;
    /**
     * Epoch milliseconds, or a date already formatted.
     */
    private String dealDate;
    /**
     * Key of the handwritten signature in DocumentBaseDetailFragment.sRevisionMap.
     */
    private String webSignFieldId;
    private boolean useSignatureImg;
    private String signatureImgUri;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDealPersonName() {
        return dealPersonName;
    }

    public void setDealPersonName(String dealPersonName) {
        this.dealPersonName = dealPersonName;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getWebSignFieldId() {
        return webSignFieldId;
    }

    public void setWebSignFieldId(String webSignFieldId) {
        this.webSignFieldId = webSignFieldId;
    }

    public boolean getUseSignatureImg() {
        return useSignatureImg;
    }

    public void setUseSignatureImg(boolean useSignatureImg) {
        this.useSignatureImg = useSignatureImg;
    }

    public String getSignatureImgUri() {
        return signatureImgUri;
    }

    public void setSignatureImgUri(String signatureImgUri) {
        this.signatureImgUri = signatureImgUri;
    }
}
