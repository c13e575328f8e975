package com.fenvovel.j2me.server.entity;

import com.fenvovel.cserver.common.resource.ResourceUtil;
import com.fenvovel.j2me.datatypes.TxNode;

/**
 * This is the service information of special number information.
 *
 *
 */
public class SNServiceInfo {
    /**
     * real SN
     */
    private int id;
    /**
     * All String fields start as "" so getters return "" rather than null unless a setter is given
     * null.
     */
    private String type = "";

    /**
     * a few pattern codes, split by ","
     */
    private String[] product_codes;

    /**
     * (MIN) + PIN + Service ID
     */
    private String valid_purchase_command = "";

    /**
     * PIN + Service ID
     */
    private String expire_purchase_command = "";

    /**
     * sound file name
     */
    private String init_prompt = "";

    /**
     * sound file name
     */
    private String valid_prompt = "";

    /**
     * sound file name
     */
    private String expire_prompt = "";

    /**
     * purchase confirm message
     */
    private String purchaseConfirmMsg = "";


    /**
     * Leaves id at 0 and product_codes null, so getProduct_code returns "" and getProductCodes
     * returns null.
     */
    public SNServiceInfo() {}


    /**
     * Only id, product codes and the purchase commands are printed. Type, prompts and the confirm
     * message are left out. Codes {"A","B"} print as "0=A|1=B|".
     */
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("id:" + id + "&product_code:");
        if(product_codes != null)
        {
            for(int i = 0; i<product_codes.length; i++)
            {
                strBuf.append(i+ "=" + product_codes[i] + "|");
            }
        }
        strBuf.append("&valid_purchase_cmd:" + valid_purchase_command + "&expire_purchase_cmd:" + expire_purchase_command);
        return strBuf.toString();
    }

    /**
     * construct object using TxNode
     */
    public SNServiceInfo(TxNode node){
        // A null node leaves every field at its default.
        if(node != null){
            // Fields are read by fixed position 0 to 8, so changing this order changes which
            // message fills which field. Integer.valueOf throws NumberFormatException when the id
            // is not numeric.
            setId(Integer.valueOf(node.msgAt(0)));
            setType(node.msgAt(1));
            setProduct_code(node.msgAt(2));
            setValid_purchase_command(node.msgAt(3));
            setExpire_purchase_command(node.msgAt(4));
            setInit_prompt(node.msgAt(5));
            setValid_prompt(node.msgAt(6));
            setExpire_prompt(node.msgAt(7));
            setPurchaseConfirmMsg(node.msgAt(8));
        }
    }

    public String getExpire_prompt() {
        return expire_prompt;
    }

    public void setExpire_prompt(String expire_prompt) {
        this.expire_prompt = expire_prompt;
    }

    public String getExpire_purchase_command() {
        return expire_purchase_command;
    }

    public void setExpire_purchase_command(String expire_purchase_command) {
        this.expire_purchase_command = expire_purchase_command;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * get the first sn product code.
     * @return the first product code, or "" if there is none.
     */
    public String getProduct_code() {
        // Guards both a null array and an empty array, so callers always get a String.
        if(product_codes != null && product_codes.length != 0){
            return product_codes[0];
        }else{
            return "";
        }
    }

    /**
     * get sn product codes.
     * @return product code array.
     */
    public String[] getProductCodes() {
        // Returns the internal array, which is null if no code was ever set.
        return product_codes;
    }

    /**
     * set sn product codes.
     * @param product_code sn product codes, if there are more than one product
     * code, split by ",".
     */
    public void setProduct_code(String product_code) {
        // Replaces the whole array. Codes from earlier calls are not kept.
        this.product_codes = ResourceUtil.split(product_code, ",");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValid_prompt() {
        return valid_prompt;
    }

    public void setValid_prompt(String valid_prompt) {
        this.valid_prompt = valid_prompt;
    }

    public String getValid_purchase_command() {
        return valid_purchase_command;
    }

    public void setValid_purchase_command(String valid_purchase_command) {
        this.valid_purchase_command = valid_purchase_command;
    }

    public String getPurchaseConfirmMsg() {
        return purchaseConfirmMsg;
    }

    public void setPurchaseConfirmMsg(String purchaseConfirmMsg) {
        this.purchaseConfirmMsg = purchaseConfirmMsg;
    }

    public String getInit_prompt() {
        return init_prompt;
    }

    public void setInit_prompt(String init_prompt) {
        this.init_prompt = init_prompt;
    }
}
