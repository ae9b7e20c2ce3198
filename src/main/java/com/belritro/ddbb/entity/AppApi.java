/*
 * Each server endpoint the app calls is wrapped as one method on a shared AppApi instance built on
 * HttpUtil. A method builds a relative path and, where the endpoint needs it, appends the access
 * token as an access_token query parameter. It fills an ArrayMap of form fields and passes the
 * path, the map and a result class to the inherited get, post, getList or uploadFile. The parsed
 * bean comes straight back to the caller. Only getPayMsg skips those helpers: it asks NetClient
 * for the raw reply string.
 */
package com.belritro.ddbb.entity;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belritro.corelibrary.net.NetClient;
import com.belritro.ddbb.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppApi extends HttpUtil{
    /**
     * Lazily created instance shared by all callers of getsInstance; nothing here resets it.
     */
    private static AppApi sInstance = null;

    public AppApi(Context context) {
        super(context);
    }

    /**
     * Synchronized, so two threads on the first call cannot build two instances. It stores the
     * application context rather than the caller's, so a passed Activity is not held by the
     * singleton. After the first call the argument is ignored.
     */
    public static synchronized AppApi getsInstance(Context context){
        if (sInstance == null) {
            sInstance = new AppApi(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * No access token is appended, so this endpoint is reached before a token exists; the number
     * goes in the mobile field.
     */
    public CaptchaBean getAuthCode(String mobile){
        String methodUrl = "/v1/user/send-code";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        return post(CaptchaBean.class, methodUrl, map);
    }

    /**
     * The field names are phone and code here but mobile in getAuthCode, so each endpoint's keys
     * must be kept exactly as written.
     */
    public UserInfoBean login(String phone, String code){
        String methodUrl = "/v1/user/create";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("code", code);
        return post(UserInfoBean.class, methodUrl, map);
    }

    public UserInfoBean getUserInfo(String token){
        // The token rides in the query string and the map stays empty, so no other parameters go
        // out; token abc gives /v1/user-extra/detail?access_token=abc.
        String methodUrl = new StringBuffer("/v1/user-extra/detail?")
                .append("access_token").append("=").append(token).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        return get(UserInfoBean.class, methodUrl, map);
    }

    public List<WorkNameBean> getWorkList(String token){
        String methodUrl = new StringBuffer("/v1/work-type/index?")
                .append("access_token").append("=").append(token).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        // Returns only the inner list of the BaseListEntity, while the paged methods below hand
        // the caller the whole entity.
        return getList(WorkNameBean.class, methodUrl, map).getList();
    }

    public List<PersonArdessBean>  getAddressList(String token){
        String methodUrl = new StringBuffer("/v1/address/index?")
                .append("access_token").append("=").append(token).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        return getList(PersonArdessBean.class, methodUrl, map).getList();
    }



    /**
     * Paged request: page is sent as a form field next to the token in the URL, page 2 becoming
     * the string 2, and the whole BaseListEntity is returned.
     */
    public BaseListEntity<UserIssueBean> getIssueList(String token, int page){
        String methodUrl = new StringBuffer("/v1/order/index?")
                .append("access_token").append("=").append(token).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        return getList(UserIssueBean.class, methodUrl, map);
    }

    public BaseListEntity<ServiceRmarkBean> getRmarkList(String token, int page){
        String methodUrl = new StringBuffer("/v1/evaluate/index?")
                .append("access_token").append("=").append(token).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        return getList(ServiceRmarkBean.class, methodUrl, map);
    }

    /**
     * Same request shape and result type as getIssueList; only the endpoint path differs.
     */
    public BaseListEntity<UserIssueBean> getServerList(String token, int page){
        String methodUrl = new StringBuffer("/v1/order/server-index?")
                .append("access_token").append("=").append(token).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        return getList(UserIssueBean.class, methodUrl, map);
    }

    public BaseListEntity<AccountDetailBean> getAccountList(String token, int page){
        String methodUrl = new StringBuffer("/v1/user-extra/with-draw-list?")
                .append("access_token").append("=").append(token).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        return getList(AccountDetailBean.class, methodUrl, map);
    }


    /**
     * Reads /v1/order/detail with just the token and parses an OrderDetailTypeBean, which carries
     * the work-type and address lists.
     */
    public OrderDetailTypeBean getWorktype(String token){
        String methodUrl = new StringBuffer("/v1/order/detail?")
                .append("access_token").append("=").append(token).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        return get(OrderDetailTypeBean.class, methodUrl, map);
    }

    /**
     * username is always put, even when null or empty, but the three image fields are added only
     * when non-empty, so an unset image is left out of the request instead of sent blank.
     */
    public UserInfoBean setUserInfo(String sToken, String username, String picture,
                                    String front_image, String opposite_image){
        String methodUrl = new StringBuffer("/v1/user-extra/create?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("username", username);
        if (!TextUtils.isEmpty(front_image)){
            map.put("front_image", front_image);
        }
        if (!TextUtils.isEmpty(opposite_image)){
            map.put("opposite_image", opposite_image);
        }
        if (!TextUtils.isEmpty(picture)){
            map.put("picture", picture);
        }

        return post(UserInfoBean.class, methodUrl, map);
    }

    public BaseEntity postAddress(String sToken, String address){
        String methodUrl = new StringBuffer("/v1/address/create?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("address", address);
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * Wraps one file in a list for uploadFile and returns the first bean, or null when uploadFile
     * returns null or an empty list. The token goes to uploadFile, not into the URL.
     */
    public UpLoadBean postFile(String sToken, File file){
        String methodUrl = "/v1/image/upload";
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        List<UpLoadBean> beans =  uploadFile(files, methodUrl, sToken);
        return beans != null && beans.size() > 0 ? beans.get(0) : null;
    }

    /**
     * Same endpoint as postFile for several files; uploadFile's list is returned as is.
     */
    public List<UpLoadBean> postFiles(String sToken, ArrayList<File> files){
        String methodUrl = "/v1/image/upload";
        return uploadFile(files, methodUrl, sToken);
    }

    /**
     * Coordinates go out as decimal strings from String.valueOf, so a latitude of 31.5 becomes
     * 31.5. The map keys, not the parameter order, decide which value is the longitude.
     */
    public BaseEntity upLoadLocation(String sToken, double lat, double lng){
            String methodUrl = new StringBuffer("/v1/user-position/create?")
                    .append("access_token").append("=").append(sToken).toString();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("longitude", String.valueOf(lng));
            map.put("latitude", String.valueOf(lat));
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * order_image must not be null, because the loop below iterates it directly; an empty list
     * sends order_image as an empty string.
     */
    public BaseEntity postOrder(String sToken, int work_id, String server_time, String server_price,
                                int server_address, List<UpLoadBean> order_image, String desc){
        String methodUrl = new StringBuffer("/v1/order/create?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("work_id", String.valueOf(work_id));
        // String.valueOf on a String returns it unchanged, or the text null when it is null, so an
        // unset time or price is sent as null rather than left out.
        map.put("server_time", String.valueOf(server_time));
        map.put("server_price", String.valueOf(server_price));
        map.put("server_address", String.valueOf(server_address));

        StringBuffer buffer = new StringBuffer();

        // comma-separated image urls, no trailing comma
        for (UpLoadBean uploadbean : order_image){
            buffer.append(uploadbean.getImage());

            // indexOf gives the bean's first position, and the comma is skipped only after the
            // bean at the last index; images a, b, c give a,b,c.
            if (order_image.indexOf(uploadbean) != (order_image.size() -1)){
                buffer.append(",");
            }
        }

        map.put("order_image",buffer.toString());
        map.put("desc", String.valueOf(desc));
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * order_id goes in the map next to the token in the URL; the reply is parsed as UserIssueBean,
     * the same type the issue lists use.
     */
    public UserIssueBean getOrderDetail(String sToken, int orderId){
        String methodUrl = new StringBuffer("/v1/order-pay/view?")
               .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", String.valueOf(orderId));
        return get(UserIssueBean.class, methodUrl, map);
    }

    /**
     * Posts only the order id; the caller gets a bare BaseEntity.
     */
    public BaseEntity confirmServer(String sToken, int orderId){
       String methodUrl = new StringBuffer("/v1/order-pay/confirm?")
               .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", String.valueOf(orderId));
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * Same form as confirmServer, sent to the re-order endpoint.
     */
    public BaseEntity publishOrder(String sToken, int orderId){
       String methodUrl = new StringBuffer("/v1/order-pay/re-order?")
               .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", String.valueOf(orderId));
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * Reads the with-draw-index endpoint into a UserAccountBean holding money and bank card
     * fields.
     */
    public UserAccountBean userAccount(String sToken){
        String methodUrl = new StringBuffer("/v1/user-extra/with-draw-index?")
                .append("access_token").append("=").append(sToken).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        return get(UserAccountBean.class, methodUrl, map);
    }

    /**
     * The amount is sent exactly as the caller's string; no parsing or formatting happens here.
     */
    public BaseEntity widthDraw(String sToken, String money){
        String methodUrl = new StringBuffer("/v1/user-extra/with-draw?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("money", money);
        return post(BaseEntity.class, methodUrl, map);
    }

    public BaseEntity updateWorkerMsg(String sToken, List<String> list){
        String methodUrl = new StringBuffer("/v1/user-work/create?")
                .append("access_token").append("=").append(sToken).toString();
        StringBuffer buffer = new StringBuffer();
        // Appends a comma after every id, so the ids 3 and 7 give 3,7, before the trim below.
        for (String id : list){
            buffer.append(id).append(",");
        }
        // drop the trailing comma
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("work_id", buffer.toString());
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * The order id is already a string and is put in the map untouched, unlike the int ids the
     * order-pay methods convert.
     */
    public RobOrderBean getRobOrderMsg(String sToken, String order_id){
        String methodUrl = new StringBuffer("/v1/order/view?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("order_id", order_id);

        return get(RobOrderBean.class, methodUrl, arrayMap);
    }

    /**
     * Posts to order-pay/create, while getRobOrderMsg only reads /v1/order/view for the same order
     * id.
     */
    public BaseEntity robOrdeer(String sToken, String orderId){
        String methodUrl = new StringBuffer("/v1/order-pay/create?")
                .append("access_token").append("=").append(sToken).toString();
          ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", orderId);
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * r1, r2 and r3 map, in that order, to technology_score, time_score and polite_score. All
     * three are ints, so swapped arguments swap scores with no error.
     */
    public BaseEntity comment(String sToken,  String comment, int r1, int r2, int r3, String orderId){
        String methodUrl = new StringBuffer("/v1/evaluate/create?")
                .append("access_token").append("=").append(sToken).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", orderId);
        map.put("technology_score", String.valueOf(r1));
        map.put("time_score", String.valueOf(r2));
        map.put("polite_score", String.valueOf(r3));
        map.put("desc", comment);

        return post(BaseEntity.class, methodUrl, map);
    }

    public BaseEntity unBindBank(String sToken, int bankId){
        String methodUrl = new StringBuffer("/v1/bank/delete?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bank_id", String.valueOf(bankId));
        return post(BaseEntity.class, methodUrl, map);
    }

    public UserCardBean getUserCardMsg(String sToken){
        String methodUrl = new StringBuffer("/v1/bank/index?")
                .append("access_token").append("=").append(sToken).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        return get(UserCardBean.class, methodUrl, map);
    }

    public BaseEntity bindUserCard(String sToken, String num, String fullname){
        String methodUrl = new StringBuffer("/v1/bank/create?")
                .append("access_token").append("=").append(sToken).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bank_number", num);
        map.put("bank_fullname", fullname);

        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * Same form as confirmServer, with the id already a string, sent to confirm-service.
     */
    public BaseEntity confirmServerComplete(String sToken, String oid){
        String methodUrl = new StringBuffer("/v1/order-pay/confirm-service?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", oid);
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * The address id is sent under the key id, not address_id.
     */
    public BaseEntity deleteUserAddress(String sToken, String aid){
        String methodUrl = new StringBuffer("/v1/address/delete?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", aid);
        return post(BaseEntity.class, methodUrl, map);
    }

    /**
     * Calls NetClient directly with the inherited context field and returns its raw reply string,
     * leaving any parsing to the caller.
     */
    public String getPayMsg(String sToken, String oid, String type){
        String methodUrl = new StringBuffer("/v1/order-pay/pay?")
                .append("access_token").append("=").append(sToken).toString();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("order_id", oid);
        map.put("type", type);
       return  NetClient.getInstance(context).postResult(methodUrl, map);
    }

    /**
     * Longitude and latitude arrive as strings and go out verbatim, unlike upLoadLocation, which
     * formats doubles; only page is converted.
     */
    public BaseListEntity<RobOrderBean> getUnRobOrderList(String sToken, String lng, String lat, int page){
        String methodUrl = new StringBuffer("/v1/order/order-list?")
                .append("access_token").append("=").append(sToken).toString();

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("longitude", lng);
        map.put("latitude", lat);
        map.put("page", String.valueOf(page));
        return getList(RobOrderBean.class, methodUrl, map);
    }
}
