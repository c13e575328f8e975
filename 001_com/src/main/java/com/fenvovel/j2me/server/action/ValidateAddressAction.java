/*
 * Picks a country-specific address validator for the requesting user and hands the request to it.
 * getInstance returns one of three shared instances based on the carrier name and the CN check,
 * and validateAddress delegates to that instance; doExecute runs it as a non-internal request.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.ext.BRValidateAddressAction;
import com.fenvovel.j2me.server.action.ext.CNValidateAddressAction;
import com.fenvovel.j2me.server.action.ext.USValidateAddressAction;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class ValidateAddressAction extends AbstractAction
{
    /**
     * Built from getClass(), so each subclass instance logs under its own class name.
     */
    protected TVCategory logger = (TVCategory)TVCategory.getInstance(getClass());
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    public void doExecute(TxNode request, TxNode response, SocketContext socketContext) throws ServerException
    {   
        validateAddress(request, response, socketContext, false);
    }
    /**
     * For create singleton
     */
    private static USValidateAddressAction usInstance = new USValidateAddressAction();
    /**
     * These instances are created once when the class loads and shared by every request that
     * selects them.
     */
    private static CNValidateAddressAction cnInstance = new CNValidateAddressAction();
    private static BRValidateAddressAction brInstance = new BRValidateAddressAction();
    public static ValidateAddressAction getInstance(UserInfoWrapper wrapper){
        String carrier = wrapper.getCarrier();

        // "VIVOGSM" matches in any letter case but "NIIBR" only exactly; this check runs first, so
        // those carriers get the BR instance even when the CN check would pass.
        if("VIVOGSM".equalsIgnoreCase(carrier) || "NIIBR".equals(wrapper.getCarrier())){
            //Country BRZ
            return brInstance;
        }

        if(CrossAuthUtil.isCN()){
            return cnInstance;
        }else{ //Default
            return usInstance;
        }
        
    }
    public boolean validateAddress(TxNode request, TxNode response, SocketContext socketContext, boolean isInternRequest){
        //init ui
        UserInfoWrapper uiw = socketContext.getUserInfo();
        return getInstance(uiw).validateAddress(request, response, socketContext, isInternRequest);
    }
}
