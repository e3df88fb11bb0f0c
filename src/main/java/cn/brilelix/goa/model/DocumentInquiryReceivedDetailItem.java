/*
 * Decodes a document form into a top-level status, desc and data. data carries four parallel
 * lists: form fields, form-level hidden values, available operations and attachments. Each field
 * pairs a label and an access type with a read part, an edit part whose JSON shape varies, and its
 * own hidden values, so a screen can render the read view and build an edit view from the same
 * entry.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 公文表单 (get_document_show): the form's fields, the hidden values sent back with every
 * handling request, the operations the person may do now and the attachments.
 */
public class DocumentInquiryReceivedDetailItem extends BaseModel {
    /**
     * 0 when the key is missing, like every int field here.
     */
    private int status;
    private String desc;
    /**
     * Null when the response has no data key; every list below is reached through it.
     */
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Each list is null when its key is absent and empty for an empty array, so loops need
         * both checks.
         */
        private List<FieldListEntity> fieldList;
        /**
         * Form-level hidden pairs, separate from each field's hiddenElements.
         */
        private List<HiddenListEntity> hiddenList;
        /**
         * Operations offered as menu items; the item id is code.hashCode().
         */
        private List<ButtonListEntity> buttonList;
        /**
         * Uses DocumentAttachItem's entity rather than a nested class, so attachments here carry
         * caseId, fileName, fileSize, unit and uri.
         */
        private List<DocumentAttachItem.DataEntity> attachList;

        public List<FieldListEntity> getFieldList() {
            return fieldList;
        }

        public void setFieldList(List<FieldListEntity> fieldList) {
            this.fieldList = fieldList;
        }

        public List<HiddenListEntity> getHiddenList() {
            return hiddenList;
        }

        public void setHiddenList(List<HiddenListEntity> hiddenList) {
            this.hiddenList = hiddenList;
        }

        public List<ButtonListEntity> getButtonList() {
            return buttonList;
        }

        public void setButtonList(List<ButtonListEntity> buttonList) {
            this.buttonList = buttonList;
        }

        public List<DocumentAttachItem.DataEntity> getAttachList() {
            return attachList;
        }

        public void setAttachList(List<DocumentAttachItem.DataEntity> attachList) {
            this.attachList = attachList;
        }

        /**
         * An id and data pair for the whole form; it has the same shape as HiddenElementEntity,
         * which holds such pairs per field.
         */
        public static class HiddenListEntity {
            private String id;
            private String data;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }

        /**
         * code is one of claim, complete, finish, step_next, fall_back, sign_in, has_read,
         * send_read; name is the menu text.
         */
        public static class ButtonListEntity {
            /**
             * Because the menu id is derived from code, two entries with the same code get the
             * same id.
             */
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class FieldListEntity {
            private String label;
            /**
             * onlyRead, singleWrite, multiWrite or readSingleWrite.
             */
            private String fieldRightType;
            /**
             * Null when the field's JSON has no readElement.
             */
            private ReadElementEntity readElement;
            /**
             * One {attribute:{type, name, validModel}, data} object, or an array of them.
             */
            private Object editElement;
            private List<HiddenElementEntity> hiddenElements;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getFieldRightType() {
                return fieldRightType;
            }

            public void setFieldRightType(String fieldRightType) {
                this.fieldRightType = fieldRightType;
            }

            public ReadElementEntity getReadElement() {
                return readElement;
            }

            public void setReadElement(ReadElementEntity readElement) {
                this.readElement = readElement;
            }

            public Object getEditElement() {
                return editElement;
            }

            public void setEditElement(Object editElement) {
                this.editElement = editElement;
            }

            public List<HiddenElementEntity> getHiddenElements() {
                return hiddenElements;
            }

            public void setHiddenElements(List<HiddenElementEntity> hiddenElements) {
                this.hiddenElements = hiddenElements;
            }

            /**
             * dataType contains "list", "comment" (data is the JSON text of a Comment list) or
             * anything else (data is HTML).
             */
            public static class ReadElementEntity {
                /**
                 * Object because its JSON type follows dataType; read dataType first, then decide
                 * how to read data.
                 */
                private Object data;
                private String dataType;

                public Object getData() {
                    return data;
                }

                public void setData(Object data) {
                    this.data = data;
                }

                public String getDataType() {
                    return dataType;
                }

                public void setDataType(String dataType) {
                    this.dataType = dataType;
                }
            }

            /**
             * The value of a text, textarea or date input.
             */
            public static class EditElementEntity {
                /**
                 * Only data is mapped; when a whole edit element object is read into this class,
                 * its attribute part is skipped as an unknown key.
                 */
                private String data;

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }
            }

            /**
             * Per-field counterpart of HiddenListEntity; a field's hiddenElements list is null
             * when its key is absent.
             */
            public static class HiddenElementEntity {
                private String id;
                private String data;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }
            }
        }
    }
}
