package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One icon request per icon sheet the client keeps, each under the short name of its sheet.
 */
public final class IconSet implements BundleProvider {

	public final IconRequest plc, pub, mrk, grp, lim, cpn, srv, dec, snd, pib, wrn, not, par;

	public IconSet(IconRequest plc, IconRequest pub, IconRequest mrk, IconRequest grp, IconRequest lim,
			IconRequest cpn, IconRequest srv, IconRequest dec, IconRequest snd, IconRequest pib, IconRequest wrn,
			IconRequest not, IconRequest par) {
		this.plc = plc;
		this.pub = pub;
		this.mrk = mrk;
		this.grp = grp;
		this.lim = lim;
		this.cpn = cpn;
		this.srv = srv;
		this.dec = dec;
		this.snd = snd;
		this.pib = pib;
		this.wrn = wrn;
		this.not = not;
		this.par = par;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("plc", plc);
		bundle.put("pub", pub);
		bundle.put("mrk", mrk);
		bundle.put("grp", grp);
		bundle.put("lim", lim);
		bundle.put("cpn", cpn);
		bundle.put("srv", srv);
		bundle.put("dec", dec);
		bundle.put("snd", snd);
		bundle.put("pib", pib);
		bundle.put("wrn", wrn);
		bundle.put("not", not);
		bundle.put("par", par);
		return bundle;
	}

	/**
	 * Named slots for the requests, filled one by one before the set is made.
	 */
	public static final class IconSetBuilder {
		public IconRequest plc, pub, mrk, grp, lim, cpn, srv, dec, snd, pib, wrn, not, par;
	}
}
