// Stand-in for the XNav client's factory of back-end bean implementations.
package com.fenvovel.xnav.client.datatype;

import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.Contact;
import com.fenvovel.kernel.datatype.backend.contact.ContactGroup;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;
import com.fenvovel.kernel.datatype.backend.teletrip.FavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoritePoi;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteStop;
import com.fenvovel.kernel.datatype.backend.teletrip.IRecentPoi;
import com.fenvovel.kernel.datatype.backend.teletrip.IRecentStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStop;

public class DataTypeDefaultFactory {
    private static final DataTypeDefaultFactory FACTORY = new DataTypeDefaultFactory();

    public static DataTypeDefaultFactory getFactory() {
        return FACTORY;
    }

    public IAddress createAddress() {
        return new com.fenvovel.xnav.datatype.teleaddress.AddressImpl();
    }

    public IPoi createPoi() {
        return new com.fenvovel.xnav.datatype.telenavfinder.PoiImpl();
    }

    public IContact createContact() {
        return new Contact();
    }

    public IContactGroup createContactGroup() {
        return new ContactGroup();
    }

    public IFavoriteCategory createFavoriteCategory() {
        return new FavoriteCategory();
    }

    public IFavoritePoi createFavoritePoiStop() {
        return new PersonalStop(true, true);
    }

    public IFavoriteStop createFavoriteStop() {
        return new PersonalStop(true, false);
    }

    public IRecentPoi createRecentPoiStop() {
        return new PersonalStop(false, true);
    }

    public IRecentStop createRecentStop() {
        return new PersonalStop(false, false);
    }

    public ITreeNodeMapping createTreeNodeMapping() {
        return new TreeNodeMapping();
    }
}
