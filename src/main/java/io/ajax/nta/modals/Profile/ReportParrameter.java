/*
 * Parameter holder for a report: text content, an image string, a report type, an optional match
 * id and an inbox message id.
 */
package io.ajax.nta.modals.Profile;

public class ReportParrameter {
    private String content;
    private String image;
    private int type; // loại của kết quả report( 0: ko vào đc, 1 : Thua, 2 : thắng, -1 : gửi tin tức đến cho admin)
    private Long tourMatchId; // Có thể null nếu type =-1; không null nếu type khác với -1
    private long msgInboxId;

    public ReportParrameter(String content, String image, int type, Long tourMatchId, long msgInboxId) {
        this.content = content;
        this.image = image;
        this.type = type;
        this.tourMatchId = tourMatchId;
        this.msgInboxId = msgInboxId;
    }

    /**
     * Leaves msgInboxId at 0, the default for a primitive long.
     */
    public ReportParrameter(String content, String image, int type, Long tourMatchId) {
        this.content = content;
        this.image = image;
        this.type = type;
        this.tourMatchId = tourMatchId;
    }

    public long getMsgInboxId() {
        return msgInboxId;
    }

    public void setMsgInboxId(long msgInboxId) {
        this.msgInboxId = msgInboxId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessors are named ImgUrl but read and write the image field, so field-based
     * serializers such as Gson use the name image.
     */
    public String getImgUrl() {
        return image;
    }

    public void setImgUrl(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getTourMatchId() {
        // May return null, since tourMatchId is a boxed Long; unboxing it to long would then
        // throw.
        return tourMatchId;
    }

    public void setTourMatchId(Long tourMatchId) {
        this.tourMatchId = tourMatchId;
    }
}
