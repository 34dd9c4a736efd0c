package vibe.launch.client.katana;

import vibe.launch.client.cosmetics.Tex;

/** Paints the katana texture atlas; styles >= 2 are handed to Swords. */
public final class KatanaFinish {

  /** Style id of the "Закат" sunset blade finish. */
  public static final int SUNSET = 100;

  private KatanaFinish() {}

  /** Styles 0/1 are the classic katana finishes; with custom set, the
   *  blade, wrap and guard colours replace the defaults. */
  public static void paint(Tex tex, int style, boolean custom, int blade,
                           int wrap, int guard) {

    // Read the sunset flag before style is reset to 0, or the sunset colours are lost and the
    // classic teal blade is painted.
    boolean sunset = style == SUNSET;
    if (sunset) style = 0; // the sunset finish uses the classic layout
    if (style >= 2) {
      Swords.paint(tex, style, custom, blade, wrap, guard);
      return;
    }

    // ── blade
    KatanaMesh.Region b = KatanaMesh.BLADE;
    for (int v = 0; v < (int) b.h(); v++)
      for (int u = 0; u < (int) b.w(); u++) {
        // x and y run from 0 up to just under 1 across the region, e.g. column 80 of the 160-wide
        // blade gives x = .5.
        float x = u / b.w(), y = v / b.h();
        int c = sunset ? sunsetBlade(x, y)
            : style == 1 ? flame(x, y, custom ? blade : 0x1d1e23)
                         : teal(x, y, custom ? blade : 0x2fc0d4);
        // The helpers return 0xRRGGBB only, so alpha is forced to opaque here.
        tex.set((int) b.u() + u, (int) b.v() + v, 0xFF000000 | c);
      }

    // ── handle: diamond wrap weave with solid end bands
    int trim = custom ? wrap : style == 1 ? 0xf2efe8 : 0x141416;
    int skin = sunset ? 0xf0b080 : style == 1 ? 0xb9ac94 : 0xe6e1d4;
    int tips = sunset ? 0xff7a4a : style == 1 ? 0xf07a1e : 0x2a2a2e;
    KatanaMesh.Region h = KatanaMesh.HANDLE;
    for (int v = 0; v < (int) h.h(); v++)
      for (int u = 0; u < (int) h.w(); u++) {
        float x = u / h.w(), y = v / h.h();
        int c;
        // The top and bottom 5% of the handle height are solid bands; with h = 48 that is rows 0-2
        // and 46-47.
        if (y < 0.05f || y > 0.95f) {
          c = tips; // end bands
        } else {
          // rayskin diamonds between the wrap bindings
          float du = Math.abs((x * 2) % 1 - .5f), dv = Math.abs((y * 9) % 1 - .5f);
          // Inside du + dv < .28 is rayskin. Past that the binding brightens over the next .12
          // from 0.7 to full.
          if (du + dv < .28f)
            c = shade(skin, .9f + .2f * hash(u, v));
          else
            c = shade(trim, .7f + .35f * Math.min(1, (du + dv - .28f) / .12f)
                * (.9f + .1f * hash(u / 2, v / 2))); // binding lines
        }
        tex.set((int) h.u() + u, (int) h.v() + v, 0xFF000000 | c);
      }

    // ── fittings: light-to-dark metal gradients
    int guardColor = custom ? guard : style == 1 ? 0xf06a1c : 0x1b1b1e;
    metal(tex, KatanaMesh.ACCENT, guardColor,
        sunset ? 0xd0406a : style == 1 ? 0xb8201a : 0x5a4a2a);
    metal(tex, KatanaMesh.HOLES, 0xd4a64a, 0x8a6420);
    metal(tex, KatanaMesh.DARK, 0x26262a, 0x101012);
    metal(tex, KatanaMesh.STEEL, 0xc4c7cc, 0x7a7d84);
  }

  // ── blade: dark spine / body / bright edge ─────────────────────────────
  private static int teal(float u, float v, int base) {
    int spine = shade(base, .45f), mid = base, edge = mix(base, 0xe8ffff, .75f);
    // Below the shinogi line (v = .32) the spine-to-body ramp is linear. Above it the body-to-edge
    // ramp is eased by the power 1.6.
    int c = v < .32f ? mix(spine, mid, v / .32f)
        : mix(mid, edge, (float) Math.pow((v - .32f) / .68f, 1.6));
    // soft glint band near the spine
    float b = (float) Math.exp(-Math.pow((v - .20f) / .05f, 2))
        * (.6f + .4f * (float) Math.sin(u * 7));
    c = mix(c, 0xffffff, b * .45f);
    return v > .93f ? mix(c, 0xffffff, .6f) : c; // bright edge line
  }

  /** "Закат": orange-to-pink gradient along the blade, dark violet spine,
   *  wavy light bands, a glint line and a bright edge. */
  private static int sunsetBlade(float u, float v) {
    int along = u < .5f ? mix(0xff8a2a, 0xff5a6a, u / .5f)
        : mix(0xff5a6a, 0xf27ac8, (u - .5f) / .5f);
    int c = v < .3f ? mix(0x5a1a4a, along, v / .3f) : along;
    float band = (float) Math.pow(Math.max(0, Math.sin(
        u * 23 + Math.sin(u * 7) * 2)), 12);
    c = mix(c, 0xffd0a0, band * .35f * (v > .3f ? 1 : 0));
    float glint = (float) Math.exp(-Math.pow((v - .22f) / .05f, 2));
    c = mix(c, 0xffe8d0, glint * .4f);
    return v > .92f ? mix(c, 0xfff0e0, .65f) : c;
  }

  // flame blade: red-to-orange flames above a wavy line
  private static int flame(float u, float v, int base) {
    int c = shade(base, .85f + .3f * (float) Math.exp(-Math.pow((v - .22f) / .06f, 2)));
    // wavy flame line
    float line = .5f + .10f * (float) Math.sin(u * 30 + Math.sin(u * 11) * 1.5)
        - .12f * (float) Math.pow(Math.max(0, Math.sin(u * 47 + .7)), 8);
    if (v > line) {
      // f is 0 on the flame line and approaches 1 at the cutting edge, because v stays below 1.
      float f = (v - line) / Math.max(.05f, 1 - line); // inside the flame
      c = mix(0x9a0f18, 0xff4a22, f);                  // red -> orange
      c = mix(c, 0xffd0a0, (float) Math.pow(f, 6) * .6f); // pale core
    } else if (v > line - .04f) {
      c = mix(c, 0x5a0a10, .6f);                       // ember rim
    }
    return v > .95f ? mix(c, 0xfff0e0, .55f) : c; // bright edge line
  }

  // ── fittings: vertical light-to-dark gradient with a highlight band ────
  private static void metal(Tex tex, KatanaMesh.Region r, int light, int dark) {
    for (int v = 0; v < (int) r.h(); v++)
      for (int u = 0; u < (int) r.w(); u++) {
        float y = v / r.h();
        int c = mix(light, dark, y);
        c = mix(c, 0xffffff, .35f * (float) Math.exp(-Math.pow((y - .25f) / .08f, 2)));
        tex.set((int) r.u() + u, (int) r.v() + v, 0xFF000000 | c);
      }
  }

  private static int shade(int c, float k) {
    // Opaque colours go in and alpha is stripped on the way out, so callers can OR in their own
    // alpha.
    return Tex.shade(0xFF000000 | c, k) & 0xFFFFFF;
  }

  private static int mix(int a, int b, float t) {
    return Tex.mix(0xFF000000 | a, 0xFF000000 | b, t) & 0xFFFFFF;
  }

  private static float hash(int x, int y) {
    // The int products wrap on overflow. Only the low 16 bits are kept, giving a value from 0 to
    // 1.
    int h = x * 374761393 + y * 668265263;
    h = (h ^ (h >>> 13)) * 1274126177;
    return ((h ^ (h >>> 16)) & 0xffff) / 65535f;
  }
}
