/*
 * Validates a phone-number login against the billing database and turns the outcome into a numeric
 * post-condition, a LoginResp and, when the login is accepted or only expired, updates to the
 * request's UserInfoWrapper. validateAccount drives the flow. It looks the user up by phone and
 * configured carrier id, then settles on not-found, paused, cancelled, wrong password or expired,
 * and may register a trial account, extend service after cross-authentication, or issue a new
 * epin. Per-carrier properties read through ResourceLoader choose the branches. Static helpers
 * handle prepaid accounts and cards: they map numeric error codes to localized messages, fill
 * $-placeholders in message templates, and write a deposit result into a TxNode response.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.db.cnbilling.BillingManager;
import com.televigation.db.cnbilling.ServiceUser;
import com.televigation.db.cnbilling.service.BillingServiceManager;
import com.televigation.db.cnbilling.service.BillingServiceUser;
import com.televigation.db.prepaid.PrepaidBillingManager;
import com.televigation.db.prepaid.PrepaidCard;
import com.televigation.db.prepaid.PrepaidUser;
import com.televigation.db.prepaid.PrepaidUserManager;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The condition codes declared below are the values validateAccount stores in LoginResp and
 * UserInfoWrapper; convertErrorMessage maps each one to an info code and a localized message.
 */
public class CNUserManager extends UserManager
{
    // ----------------------------------------------
    // resp postCondition constant variable definition
    // ----------------------------------------------
    protected static final int USER_NOT_EXIST               = 0;
    protected static final int USER_OK                      = 1;
    protected static final int USER_ERROR_PASSWORD          = 2;
    protected static final int USER_SERVICE_PAUSE           = 3;
    protected static final int USER_SERVICE_EXPIRED         = 4;
    protected static final int USER_ACCOUNT_ALREADY_EXIST   = 5;
    protected static final int USER_ERROR_EPIN              = 6;
    protected static final int USER_ERROR_ACCOUNT_INVALID_PHONE = 7;
    protected static final int USER_SERVICE_CANCELED        = 8;
    protected static final int USER_ERROR_STOPPED           = 9;

    /**
     * Only USER_OK counts as valid for isValidCondition; USER_SERVICE_EXPIRED still updates the
     * wrapper in validateAccount but ends in a failure response.
     */
    private static final int[] VALID_USER_CONDITIONS =
    {
        USER_OK
    };

    /**
     * Created once when the class loads, and getInstance hands out this same instance to every
     * caller.
     */
    private static UserManager userManager = new CNUserManager();

    public static UserManager getInstance()
    {
        return userManager;
    }

    /**
     * Validates the user's  account.
     * @param user the user info wrapper of the login request.
     * @return LoginResp
     */
    @Override
    protected LoginResp validateAccount(UserInfoWrapper user)
    {
        // Starts at -1, and some paths never assign it: a positive termination check that throws,
        // or a termination time of zero or less. In those cases it stays -1, and
        // convertErrorMessage's default branch reports ERROR_UNKNOWN.
        int postCondition = -1;
        long lUserId = -1;
        String newEPin = null;
        // Set when this call registered or extended an account; it blocks the epin generation step
        // further down.
        boolean createNew = false;
        boolean hijack = false;

        Login login = new Login();
        login.setLoginName(user.getMin());
        // Holds the configured CARRIER_ID as text, or "-1" when getCarrierId cannot parse it; the
        // same text is parsed again for registration.
        String carrierId = String.valueOf(getCarrierId(user));
        login.setCarrierId(carrierId);

        try
        {
            // The returned Login supplies the status, user id, stored password and epin used
            // below; a database failure returns an empty LoginResp at once, with no condition or
            // message set.
            login = BillingManager.validateUser(login);
        } catch (SQLException e)
        {
            logger.error("BillingManager.validateUser Exception :", e);
            return new LoginResp();
        }
        int iStatus = login.getStatus();
        lUserId = login.getUserId();
        logger.debug("user min = " + user.getMin());
        logger.debug("BillingManager result, status =" + login.getStatus() + ", userID = " + lUserId);

        String clientUserId = user.getUserId();

        // Only local requests, not cross-auth ones, try the client-id lookup and the later
        // CrossAuthUtil fallback.
        boolean isLocalRequest = !user.isCrossAuth();
        boolean enableTrial = ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "ENABLE_TRIAL").equals("1");
        // A user id of zero or less means no account exists for this phone under this carrier.
        if (lUserId <= 0)
        {
            logger.debug("CNUserManager isLocaleRequest =" + isLocalRequest + ", clientUserId = " + clientUserId);
            // Try to hijack
            if (isLocalRequest && (clientUserId.trim().length() > 0))
            {
                try
                {
                    // The client-sent id must parse as a long; if billing holds a user with that
                    // id, the login becomes USER_ERROR_STOPPED and no trial is offered.
                    ServiceUser su = BillingManager.fetchUser(Long.parseLong(clientUserId));
                    if (su != null)
                    {
                        postCondition = USER_ERROR_STOPPED;
                        hijack = true;
                    }
                } catch (SQLException e)
                {
                    logger.error("BillingManager.fetchUser Exception :", e);
                }
            }
            logger.debug("CNUserManager hijack =" + hijack);
            if (!hijack)
            {
                if (!enableTrial)
                {
                    postCondition = USER_NOT_EXIST;
                } else
                {
                    // Carrier id 0 registers unconditionally, while any other carrier needs a
                    // password of exactly four digits. For example "0123" registers, but "123" or
                    // "12a4" yields USER_ERROR_ACCOUNT_INVALID_PHONE.
                    if (((getCarrierId(user) != 0) && (isValidPassword(user.getPassword())))
                            || (getCarrierId(user) == 0))
                    {
                        createNew = true;
                        // registerTrialUser returns -1 on a database error and 0 when the
                        // subscription reports an error code, so both map to USER_NOT_EXIST.
                        lUserId = registerTrialUser(user, Integer.parseInt(carrierId));
                        if (lUserId > 0)
                        {
                            // successfully register
                            postCondition = USER_OK;
                        } else
                        {
                            postCondition = USER_NOT_EXIST;
                        }
                        logger.debug("CNUserManager registerTrialUser postCondition = " + postCondition);
                    } else
                    {
                        logger.debug("USER ERROR ACCOUNT INVALID PHONE");
                        postCondition = USER_ERROR_ACCOUNT_INVALID_PHONE;
                    }

                }
            }
        } else if (iStatus != 1)
        {
            // hijacked or cancelled.
            if (iStatus == 2)
            {
                // Status 1 is active, status 2 maps to cancelled, and any other
                // nonpositive-or-other status maps to paused.
                postCondition = USER_SERVICE_CANCELED;
            } else
            {
                postCondition = USER_SERVICE_PAUSE;
            }
        } else if (isGuestCarrierDB(user)
                || (login.getPassword().equals(user.getPassword()))
                || login.getEpin().equals(user.getPassword()))
        {
            // Reached for an active account when the phone's carrier in the database is the guest
            // carrier, or when the supplied password equals either the stored password or the
            // stored epin. In the guest case the password is not compared at all.
            try
            {
                // With ACCOUNT_IGNORE_EXPIRY set to "1", an active account with a matching
                // credential is accepted without reading its service date.
                if (!ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "ACCOUNT_IGNORE_EXPIRY").equals("1"))
                {
                    UserManagerImp umi = new UserManagerImp();
                    // Compared against System.currentTimeMillis, so it is treated as epoch
                    // milliseconds; a value of zero or less leaves postCondition unchanged.
                    long lTerminationTime = umi.getSubServiceDate(lUserId);
                    if (lTerminationTime > 0)
                    {
                        // For example, a termination time 1000 ms in the past gives remainDate
                        // -1000, which marks the account as expired.
                        long remainDate = lTerminationTime - System.currentTimeMillis();
                        if (remainDate < 0)
                        // expired.
                        {
                            postCondition = USER_SERVICE_EXPIRED;
                        } else
                        {
                            postCondition = USER_OK;
                        }
                    }
                } else
                {
                    postCondition = USER_OK;
                }
            } catch (Exception e)
            {
                logger.error("BillingManager.validateUser Exception :", e);
            }
        } else
        {
            // Active account whose password matches neither the stored password nor the epin, and
            // whose carrier is not the guest carrier.
            postCondition = USER_ERROR_PASSWORD;
        }
        logger.debug("CNUserManager LocaleRequest = " + isLocalRequest
                + " postCondition = " + postCondition);
        // Not-found and expired local logins get a second chance through CrossAuthUtil.crossAuth.
        // On success, a missing account is registered as a trial and an expired one has its
        // service date extended.
        if (isLocalRequest &&
                ((postCondition == USER_NOT_EXIST) || (postCondition == USER_SERVICE_EXPIRED)))
        {
            logger.info("Start to CrossAuth, min=" + user.getMin());
            boolean authRet = CrossAuthUtil.crossAuth(user);
            logger.info("CrossAuth result: " + authRet + ", min=" + user.getMin());
            if (authRet)
            {
                createNew = true;
                if (postCondition == USER_NOT_EXIST)
                {
                    // This registration skips both the ENABLE_TRIAL setting and the four-digit
                    // password rule applied above.
                    lUserId = registerTrialUser(user, Integer.parseInt(carrierId));
                } else
                    if (postCondition == USER_SERVICE_EXPIRED)
                    {
                        // extendServiceDate returns nothing, and lUserId still holds the existing
                        // positive id here, so the check below turns the expired case into
                        // USER_OK.
                        extendServiceDate(user, lUserId, Integer.parseInt(carrierId));
                    }
                if (lUserId > 0)
                {
                    // successfully register
                    postCondition = USER_OK;
                } else
                {
                    postCondition = USER_NOT_EXIST;
                }
            }
        }

        // logged in with the password: generate a new epin
        if (((postCondition == USER_OK) || (postCondition == USER_SERVICE_EXPIRED))
                && !createNew && login.getPassword().equals(user.getPassword()))
        {
            // A new epin is generated only when the stored password, not the epin, matched and no
            // account was created or extended in this call. The generated value is stored on the
            // Login before the response is built from it.
            try
            {
                newEPin = String.valueOf(BillingManager.genEpin(user.getMin()));
                login.setEQPassword(newEPin);
            } catch (SQLException e)
            {
                logger.error("BillingManager.validateUser SQLException :", e);
            }
        }
        logger.info("BillingManager.validateUser postCondition: " + postCondition);

        // The response always carries the condition, the user id and the stored password and epin,
        // even when the login fails.
        LoginResp loginResponse = new LoginResp();
        loginResponse.setPostCondition(postCondition);
        loginResponse.setUserID(lUserId);
        loginResponse.setPassword(login.getPassword());
        loginResponse.setEqPassword(login.getEpin());

        // Both OK and expired results write status, id and epin into the wrapper and may refresh
        // version info. Only OK returns early; expired continues into the failure path below.
        if (isValidCondition(postCondition)
                || (postCondition == USER_SERVICE_EXPIRED))
        {
            user.setUserStatus(postCondition);
            user.setUserId(String.valueOf(lUserId));
            user.setEPin(login.getEpin());
            // Version and channel bookkeeping runs only when CHANNEL_ENABLE is "1" for the
            // carrier.
            if (ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "CHANNEL_ENABLE").equals("1"))
            {
                updateVersionInfo(user, lUserId);
            }
            if (isValidCondition(postCondition))
            {
                return loginResponse;
            }
        }

        loginResponse.setSuccess(false);
        // Index 1 holds the localized message for the client; the info code at index 0 is not used
        // here.
        String[] errorMessages = convertErrorMessage(postCondition, user);
        loginResponse.setErrorMessage(errorMessages[1]);

        return loginResponse;
    }

    /**
     * @param condition The user status.
     * @return boolean
     */
    @Override
    public boolean isValidCondition(int condition)
    {
        // Linear scan of VALID_USER_CONDITIONS, which currently holds only USER_OK.
        for (int i = 0; i < VALID_USER_CONDITIONS.length; i ++)
        {
            if (condition == VALID_USER_CONDITIONS[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null but true for an empty string, since the loop never runs.
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static boolean isDigit(String str)
    {
        if (str == null)
        {
            return false;
        }
        boolean bDigit = true;
        int i = 0;
        for (; i < str.length(); i ++)
        {
            if (!Character.isDigit(str.charAt(i)))
            {
                bDigit = false;
                break;
            }
        }
        return bDigit;
    }

    /**
     * Requires exactly four characters, all of them digits, so "0000" passes and "00000" fails.
     */
    private static boolean isValidPassword(String password)
    {
        if ((password == null) || (password.length() != 4))
        {
            return false;
        }
        return isDigit(password);
    }

    /**
     * Register a trial user which is not existed in DB before.
     * @param user The user info wrapper of the login request.
     * @return long, user id from DB, -1 on database error, 0 if the subscription failed.
     */

    private long registerTrialUser(UserInfoWrapper user, int carrierId)
    {
        // Stays -1 if an SQLException is thrown before the subscription result is read.
        long userId = -1;
        try
        {
            Calendar cServiceDate = Calendar.getInstance();
            // TRIAL_DATE gives the base number of days. getDealerTrial receives a key such as
            // "cn_j2me_1.0_x" built from carrier, platform, version and device, plus that base,
            // and returns the day count actually used.
            int trialDate = Integer.parseInt(ResourceLoader.getInstance()
                    .getCServerProper(user.getCarrier(), "TRIAL_DATE"));
            trialDate = BillingManager.getDealerTrial(user.getCarrier() + "_" + user.getPlatform() + "_" + user.getVersion() + "_" + user.getDevice() , trialDate);
            // Adds the trial days to today's date through the lenient default Calendar, so a day
            // past month end rolls into the next month; for example, the 25th plus 10 days lands
            // early in the following month.
            cServiceDate.set(cServiceDate.DATE, cServiceDate.get(cServiceDate.DATE) + trialDate);
            int lServiceId = 1;
            BillingServiceUser   serviceUser = new BillingServiceUser();
            serviceUser.setPhoneNumber(user.getMin());
            serviceUser.setPassword(user.getPassword());
            serviceUser.setSeriveType(lServiceId);
            serviceUser.setServiceDate(cServiceDate.getTime());
            serviceUser.setLevelCode( -1);
            serviceUser.setCarrierId(carrierId);

            BillingServiceManager bsm = new BillingServiceManager();
            bsm.subscribeService(serviceUser);
            // A nonzero error code from subscribeService makes the result 0, which tells the
            // caller the subscription failed rather than the database.
            if (serviceUser.getErrorCode() != 0)
            {
                userId = 0;
                logger.debug("fail create user user_id is " + userId
                        + " loginName is " + user.getMin()
                        + " error code="
                        +serviceUser.getErrorCode());
            } else
            {
                userId = serviceUser.getUserId();
                logger.debug("successfully create user " + userId
                        + " loginName is " + user.getMin());
            }
        } catch (SQLException e)
        {
            logger.error("BillingManager.registerTrialUser Exception :", e);
        }
        return userId;
    }

    public static com.televigation.db.prepaid.PrepaidUser getPrepaidUser(UserInfoWrapper user)
    {
        // Builds a Login from the configured carrier id, phone number and password, and lets
        // PrepaidUserManager.verifyUser report the outcome through the returned user's error code.
        int carrierId = getCarrierId(user);
        Login login = new Login();
        login.setCarrierId("" + carrierId);
        login.setLoginName(user.getMin());
        login.setPassword(user.getPassword());

        com.televigation.db.prepaid.PrepaidUser prepaidUser = com.televigation.db.prepaid.PrepaidUserManager.verifyUser(login);
        return prepaidUser;
    }

    public static boolean isPrepaidUserValid(com.televigation.db.prepaid.PrepaidUser prepaidUser)
    {
        // Codes 0, 9 and 10 count as valid; these are the same codes for which getPrepaidUserMsg
        // builds the account-status template.
        switch (prepaidUser.getErrorCode())
        {
            case 0:
            case 9:
            case 10:
                return true;
        }
        return false;
    }

    public static String getPrepaidUserMsg(com.televigation.db.prepaid.PrepaidUser prepaidUser, UserInfoWrapper wrapper)
    {
        int iErrorCode = prepaidUser.getErrorCode();
        String msg = null;
        switch (iErrorCode)
        {
            case 0:
            case 9:
            case 10:
                {
                    // Both dates go through getPromptDate, so getValidDate and getLastChargeDate
                    // must be non-null for these codes.
                    String strValidDate = getPromptDate(prepaidUser.getValidDate());
                    String strPassword = prepaidUser.getPassword();
                    String strAccountId = prepaidUser.getPhoneNumber();
                    String strLastChargeDate = getPromptDate(prepaidUser.getLastChargeDate());
                    msg = getPromptMsg(ErrorMessages.getInstance(wrapper).ACCOUNT_STATUS_DYNAMIC,
                            strValidDate, strPassword, strAccountId, strLastChargeDate);
                    break;
                }
            case 7:
                msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 8:
                msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_ERROR_PASSWORD;
                break;
            case 11:
                msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_IN_USE;
                break;
            case 18:
                msg = ErrorMessages.getInstance(wrapper).ERROR_INVALID_CARRIER;
                break;
            // Any code not listed above falls back to the generic PROCESS_FEEDBACK_ERROR message.
            default:
                msg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
                break;
        }
        return msg;
    }

    public static String getPrepaidCardMsg(com.televigation.db.prepaid.PrepaidCard prepaidCard, UserInfoWrapper wrapper)
    {
        int iErrorCode = prepaidCard.getErrorCode();
        String errorMsg = null;
        switch (iErrorCode)
        {
            // Code 0 yields an empty string rather than null, meaning there is no card error to
            // show.
            case 0:
                errorMsg = "";
                break;
            case 4:
                errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_USED;
                break;
            case 5:
                errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_EXPIRED;
                break;
            case 6:
                errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_INVALID;
                break;
            case 18:
                errorMsg = ErrorMessages.getInstance(wrapper).ERROR_INVALID_CARRIER;
                break;
            default:
                errorMsg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
                break;
        }
        return errorMsg;

    }

    public static void doDesosit(PrepaidCard pc, PrepaidUser pu, UserInfoWrapper wrapper, TxNode response)
    {
        // addNewBilling applies the card to the user and returns a PrepaidUser whose error code
        // carries the deposit status.
        com.televigation.db.prepaid.PrepaidUser depositUser = com.televigation.db.prepaid.PrepaidBillingManager
                .addNewBilling(pc, pu);
        int iDepositStatus = depositUser.getErrorCode();
        String errorMsg = null;
        String strValidDate = null;
        String strPassword = null;
        
        System.out.println("deposit staus :" + iDepositStatus);

        switch (iDepositStatus)
        {
            // Status 14 or 16 fills ERR_CHARGE_DYNAMIC with the new valid date and password, while
            // the account-id and last-charge placeholders are replaced with empty strings.
            case 14:
            case 16:
                strValidDate = getPromptDate(depositUser.getValidDate());
                strPassword = depositUser.getPassword();
                errorMsg = getPromptMsg(
                        ErrorMessages.getInstance(wrapper).ERR_CHARGE_DYNAMIC, strValidDate,
                        strPassword, "", "");
                break;

            default:
                response.addValue(65L);
                errorMsg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
                break;
        }
        response.addMsg(errorMsg);
        // strValidDate is set only for status 14 or 16. So those statuses append the message, then
        // 64L, then the date. Every other status appends 65L, then the message, then 65L again.
        if (strValidDate != null)
        {
            response.addValue(64L);
            response.addMsg(strValidDate);
        } else
        {
            response.addValue(65L);
        }
    }

    /**
     * @param userInfo The user info from the client login request.
     * @param userId The user id.
     */
    private static void updateVersionInfo(UserInfoWrapper userInfo, long userId)
    {
        try
        {
            // Builds the key carrier_platform_version_device, which is the same layout
            // registerTrialUser uses for getDealerTrial.
            StringBuffer sbVersionInfo = new StringBuffer();
            sbVersionInfo.append(userInfo.getCarrier()).append('_');
            sbVersionInfo.append(userInfo.getPlatform()).append('_');
            sbVersionInfo.append(userInfo.getVersion()).append('_');
            sbVersionInfo.append(userInfo.getDevice());

            // update the version info in DB when it differs from the request
            String dbVersinfo = BillingManager.getVersionInfo(userId);
            // Writes only when the database already holds version info and it differs from the
            // request; a null from the database skips the write.
            if (dbVersinfo != null && !dbVersinfo.equals(sbVersionInfo.toString()))
            {
                // get the carrier id from the configuration
                long carrierId = getCarrierId(userInfo);

                BillingManager.addVersionInfo(userId, sbVersionInfo.toString(), carrierId,
                        getChannelInfo(userInfo.getCarrier(), userInfo.getVersion()));
            }
        } catch (NullPointerException npe)
        {
            logger.error("BillingManager.updateVersionInfo Exception :", npe);
        } catch (NumberFormatException nfe)
        {
            logger.error("BillingManager.updateVersionInfo Exception :", nfe);
        }

    }

    /**
     * Returns four strings: the trimmed version, then three 3-character channel fields taken from
     * the text after '#', or from CHANNEL_VERSION when that text is missing or malformed.
     */
    private static String[] getChannelInfo(String carrier, String version)
    {

        String defaultVer = ResourceLoader.getInstance().getCServerProper(carrier, "CHANNEL_VERSION");

        // All four fields default to "0", which is what a null version returns.
        String[] VI = new String[4];
        Arrays.fill(VI, "0");
        if (version == null)
        {
            return VI;
        }
        version = version.trim();
        VI[0] = version;

        // channel info is the last 11 characters after '#', as "xxx.xxx.xxx"
        String key = "#";
        int verInfoLen = 11;
        String arg2 = defaultVer;
        // For example, version "2.1#abc001.002.003" has "abc001.002.003" after '#'. Its last 11
        // characters, "001.002.003", match the pattern, giving the fields "001", "002" and "003".
        int idx = version.indexOf(key);
        if (idx >= 0)
        {
            String arg1 = version.substring(idx + key.length());
            // When there is no '#', fewer than 11 characters follow it, or the pattern fails, the
            // default from CHANNEL_VERSION is split instead. That default must therefore be at
            // least 11 characters with separators at index 3 and 7.
            if (arg1.length() >= verInfoLen)
            {
                arg2 = arg1.substring(arg1.length() - verInfoLen);
                Pattern p = Pattern.compile(".{3}\\..{3}\\..{3}");
                Matcher m = p.matcher(arg2);
                boolean b = m.matches();
                if (!b)
                {
                    arg2 = defaultVer;
                }
            }
        }

        VI[1] = arg2.substring(0, 3);
        VI[2] = arg2.substring(4, 7);
        VI[3] = arg2.substring(8, 11);
        return VI;
    }

    /**
     * @param date Date
     * @return String
     */
    public static String getPromptDate(Date date)
    {
        // Needs a non-null Date. Calendar months are zero-based, hence the +1, and month and day
        // are not zero-padded.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        final String YEAR_SUFFIX = "\u5e74";
        int iYear = c.get(Calendar.YEAR);
        final String MONTH_SUFFIX = "\u6708";
        int iMonth = c.get(Calendar.MONTH) + 1;
        final String DAY_SUFFIX = "\u65e5";
        int iDate = c.get(Calendar.DATE);

        return iYear + YEAR_SUFFIX + iMonth + MONTH_SUFFIX + iDate
                + DAY_SUFFIX;
    }

    /**
     * Update the content of the template message.
     * @param strMsg String
     * @param strValidDate String
     * @param strPassword String
     * @param strAccountId String
     * @param strLastChargeDate String
     * @return String
     */
    private static String getPromptMsg(String strMsg, String strValidDate, String strPassword,
            String strAccountId, String strLastChargeDate)
    {
        // A null template yields an empty string. Each placeholder is replaced only at its first
        // occurrence, so "$PASSWORD/$PASSWORD" with "1234" becomes "1234/$PASSWORD".
        if (strMsg == null)
        {
            return "";
        }
        // Replacements run in a fixed order on the growing string, so a value inserted earlier
        // that contains a later placeholder is substituted too. A null value appears as the text
        // "null".
        int idx = strMsg.indexOf("$VALID_DATE");
        if (idx >= 0)
        {
            strMsg = strMsg.substring(0, idx) + strValidDate + strMsg.substring(idx
                    + "$VALID_DATE".length());
        }
        idx = strMsg.indexOf("$PASSWORD");
        if (idx >= 0)
        {
            strMsg = strMsg.substring(0, idx) + strPassword + strMsg.substring(idx
                    + "$PASSWORD".length());
        }
        idx = strMsg.indexOf("$ACCOUNT_ID");
        if (idx >= 0)
        {
            strMsg = strMsg.substring(0, idx) + strAccountId + strMsg.substring(idx
                    + "$ACCOUNT_ID".length());
        }
        idx = strMsg.indexOf("$LAST_CHARGE_DATE");
        if (idx >= 0)
        {
            strMsg = strMsg.substring(0, idx) + strLastChargeDate
                    + strMsg.substring(idx
                            + "$LAST_CHARGE_DATE".length());
        }
        return strMsg;
    }

    /**
     * @param user UserInfoWrapper
     * @return int
     */
    private static int getCarrierId(UserInfoWrapper user)
    {
        // Returns -1 when CARRIER_ID is absent or not an integer, because Integer.parseInt throws
        // NumberFormatException for both null and non-numeric text.
        int iCarrierId = -1;
        try
        {
            String strCarrierId =
                    ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "CARRIER_ID");
            iCarrierId = Integer.parseInt(strCarrierId);
        } catch (NumberFormatException nfe)
        {
            logger.error("UserManager getCarrierId Exception :", nfe);
        }
        return iCarrierId;
    }

    /**
     * Returns a two-element array of info code and localized message. USER_OK and the -1 initial
     * condition both fall to the default branch, for example "Error, status = -1" with
     * ERROR_UNKNOWN.
     */
    public String[] convertErrorMessage(int condition, UserInfoWrapper wrapper)
    {
        final com.fenvovel.j2me.server.entity.ErrorMessages em =
            ErrorMessages.getInstance(wrapper);

        String infoCode;

        String errorMessage;

        switch (condition)
        {
            case USER_NOT_EXIST:
            {
                infoCode = "No user";
                errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            }
            case USER_ERROR_PASSWORD:
            {
                infoCode = "error password";
                errorMessage = em.ERROR_ACCOUNT_ERROR_PASSWORD;
                break;
            }
            case USER_SERVICE_PAUSE:
            {
                infoCode = "service pause";
                errorMessage = em.ERROR_ACCOUNT_PAUSE;
                break;
            }
            case USER_SERVICE_EXPIRED:
            {
                infoCode = "service expired";
                errorMessage = em.ERROR_ACCOUNT_EXPIRED;
                break;
            }
            case USER_ACCOUNT_ALREADY_EXIST:
            {
                infoCode = "imei mismatch phone";
                errorMessage = em.ERROR_ACCOUNT_ALREADY_EXIST;
                break;
            }
            case USER_ERROR_EPIN:
            {
                infoCode = "error epin";
                errorMessage = em.ERROR_ACCOUNT_ERROR_EPIN;
                break;
            }
            case USER_ERROR_ACCOUNT_INVALID_PHONE:
            {
                infoCode = "invalid phone number";
                errorMessage = em.ERROR_ACCOUNT_INVALID_PHONE;
                break;
            }
            case USER_SERVICE_CANCELED:
            {
                infoCode = "service canceled";
                errorMessage = em.ERROR_ACCOUNT_CANCELLED;
                break;
            }
            case USER_ERROR_STOPPED:
            {
                infoCode = "account stopped";
                errorMessage = em.ERROR_ACCOUNT_STOPPED;
                break;
            }
            default:
            {
                infoCode = "Error, status = " + condition;
                errorMessage = em.ERROR_UNKNOWN;
                break;
            }
        }

        return new String[] {infoCode, errorMessage};
    }

    private static boolean isGuestCarrierDB(UserInfoWrapper user)
    {
        // Compares the carrier id stored for the phone number with the configured GUEST_CARRIER_ID
        // as text, so 12 matches "12" but not " 12".
        BillingServiceManager bsm = new BillingServiceManager();
        int carrierIdDb = bsm.getCarrierId(user.getMin());

        String strCarrierId = ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "GUEST_CARRIER_ID");

        if (String.valueOf(carrierIdDb).equals(strCarrierId))
        {
            return true;
        }

        return false;
    }

    private static void extendServiceDate(UserInfoWrapper user, long lUserId, int carrierId)
    {
        // Unlike registerTrialUser, this uses the TRIAL_DATE days directly without the dealer
        // lookup, counted from today rather than from the old service date.
        int trialDate = Integer.parseInt(ResourceLoader.getInstance()
                .getCServerProper(user.getCarrier(), "TRIAL_DATE"));
        Calendar cServiceDate = Calendar.getInstance();
        cServiceDate.set(cServiceDate.DATE, cServiceDate.get(cServiceDate.DATE) + trialDate);
        int lServiceId = 1;
        BillingServiceUser   serviceUser = new BillingServiceUser();
        serviceUser.setPhoneNumber(user.getMin());
        serviceUser.setPassword(user.getPassword());
        serviceUser.setSeriveType(lServiceId);
        serviceUser.setServiceDate(cServiceDate.getTime());
        serviceUser.setLevelCode( -1);
        serviceUser.setCarrierId(carrierId);
        // The existing user id is what tells extendService which account to update; the other
        // fields mirror those set by registerTrialUser.
        serviceUser.setUserId(lUserId);

        BillingServiceManager bsm = new BillingServiceManager();
        try
        {
            bsm.extendService(serviceUser);
        } catch (SQLException e)
        {
            logger.error("BillingManager.extendServiceDate Exception :", e);
        }
    }

}
