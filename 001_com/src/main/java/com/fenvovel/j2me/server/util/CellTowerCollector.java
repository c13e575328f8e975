package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.televigation.log.TVCategory;

/**
 * Collects the cell-tower information (request child 253) that phones send with a request, one
 * line per node in the category "com.fenvovel.mis.CellTowerCollector":
 * "min|carrier|values|messages". The values follow the node type.
 */
public class CellTowerCollector {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(CellTowerCollector.class);

    protected static TVCategory collector = (TVCategory) TVCategory
            .getInstance("com.fenvovel.mis.CellTowerCollector");

    /**
     * user is null when the node comes before the mandatory node; the line then has no min.
     */
    public static void collectCellTowerInfo(UserInfoWrapper user, TxNode node) {
        if (node == null) {
            return;
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(user == null ? "" : user.getMin()).append('|');
            sb.append(user == null ? "" : user.getCarrier()).append('|');
            for (int i = 1; i < node.getValuesCount(); i++) {
                if (i > 1) {
                    sb.append(',');
                }
                sb.append(node.valueAt(i));
            }
            sb.append('|');
            for (int i = 0; i < node.msgsSize(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(node.msgAt(i));
            }
            collector.info(sb.toString());
        } catch (Exception e) {
            logger.error("cell tower info not collected: " + node, e);
        }
    }
}
