/*
 * Names the event categories for analytics events, mapping each constant to the text sent as the
 * category; fromName and toString work as in Action.
 */
package com.welrira.services.tracker;

public enum Category {
	MAP_SCREEN("ekran_mapy"),
	NAVIGATION_SCREEN("ekran_nawigacji"),
	PLANNER("planner"),
	MENU("menu"),
	MY_ACCOUNT("moje_konto"),
	GCM("GCM"),
	POST_REGISTRATION("zachęta_po_rejestracji"),
	SERVICE_CODE("kod_usługi"),
	BY_ONLINE("kup_online"),
	GOOGLE_PLAY("google_play"),
	NO_DATA("BRAK_DANYCH"),

	INSTALL_10P("install_10p"),
	CB_WARNING_MENU_STYLE("wybror_wygladu_menu_zglos"),
	
	POINT_DETAILS("Point_details"), 			
	ROUTE_DETAILS("Route_details"), 			
	MAP_SETTINGS("Map_settings"), 			
	RATING("Rating"),
	BUY_SERVICES("Zakupy"),
	REGISTRATION("Rejestracja");		

	private final String value;  
	
	Category(final String value){  
	    this.value = value;  
	  }
	
	/**
	 * Looks up by constant name, so fromName("MENU") returns MENU while its text "menu" would give
	 * NO_DATA; unknown or null names fall back to NO_DATA.
	 */
	public final static Category fromName(String name) {
        for (Category category : values()) {
            if (category.name().equals(name)) {
                return category;
            }
        }
        
        return NO_DATA;
    }

	@Override
	public final String toString(){
	    return value;
	}
}
