package vibe.launch.client.katana;

import java.util.Arrays;

/**
 * Geometry of the pixel katana in model units: a ruled blade hull, a
 * box collar, prism guard plates and tube-swept grip and pommel. Each
 * part uses its own cell of the painted atlas.
 */
public final class KatanaModel {

  // six built-in styles followed by the pixel-blade names
  public static final String[] STYLES = concat(new String[]{
      "Бирюзовая", "Пламя", "Аметистовая коса-клинок", "Пламя дракона",
      "Сиреневый страж", "Королевский"},
      PixelBlades.names());

  public static final float BLADE_LEN = 18f;
  public static final float HANDLE_LEN = 7.6f;

  private static String[] concat(String[] a, String[] b) {
    String[] out = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }

  private static final KatanaMesh.Region GOLD = KatanaMesh.HOLES;

  private KatanaModel() {}

  /** {style, blade, wrap, guard[, finish]} with colours as 0xRRGGBB for
   *  group-1 pixel blades; finish 100 is the "Закат" sunset finish.
   *  Null for other styles. */
  public static int[] look(int style) {

    // Only styles from 6 up in group 1 get a look. style is also an index into STYLES.
    if (style < 6 || PixelBlades.group(style) != 1)
      return null;
    String n = STYLES[style];
    if (n.startsWith("Неон"))
      return new int[]{0, 0xC23AFF, 0x141016, 0x2A2A34};
    if (n.startsWith("Алмаз"))
      return new int[]{0, 0x8FE8FF, 0xD06A1A, 0x9AA2AD};
    if (n.startsWith("Закат"))
      return new int[]{0, 0xFF7A4A, 0x3A1430, 0xFFB050, KatanaFinish.SUNSET};
    if (n.startsWith("Сталь"))
      return new int[]{0, 0xB8BEC8, 0x18181C, 0xD4A64A};
    if (n.startsWith("Золот"))
      return new int[]{0, 0xFFD23A, 0x2A2420, 0xE0C060};
    // Any other group-1 name falls back to the flame finish (1) with its default blade, wrap and
    // guard colours.
    return new int[]{1, 0x1D1E23, 0xF2EFE8, 0xF06A1C};
  }

  private static float smooth(float e0, float e1, float x) {
    // Clamped smoothstep: 0 below e0, 1 above e1, and .5 halfway between.
    float t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
    return t * t * (3 - 2 * t);
  }

  /** Emits the katana in local space; styles >= 2 are drawn by Swords. */
  public static void draw(KatanaMesh m, int style) {

    if (style >= 2) {
      Swords.draw(m, style);
      return;
    }

    // blade: one ruled hull with a curved centre line (sori); thickest at
    // the shinogi line (v = 0.32), tapering toward the cutting edge
    final float sori = 1.5f, base = .9f;
    // The centre line bends sideways by -1.5 u², so the tip sits 1.5 units off; y runs from .9 to
    // 18.9.
    KatanaMesh.Curve center = u ->
        new float[]{-sori * u * u, base + u * BLADE_LEN};

    m.blade(
        u -> { // spine: half the width to one side of the centre line
          float[] c = center.at(u);
          float w = 1.4f - .25f * u;
          return new float[]{c[0] - w * .5f, c[1]};
        },
        u -> { // edge: other side, sweeping into the tip over the last stretch
          float[] c = center.at(u);
          float w = 1.4f - .25f * u;
          // k rises from 0 to 1 over the last 9% of the length. At u = 1 the edge's x equals the
          // spine's x, .35 lower, closing the tip.
          float k = smooth(.91f, 1f, u);
          return new float[]{c[0] + w * .5f - w * k, c[1] - .35f * k};
        },
        (u, v) -> {
          float t = .46f * (1f - .35f * u); // thins toward the tip
          // Both branches give 1 at v = .32, so the profile is continuous at the shinogi line.
          float prof = v < .32f
              ? .82f + .18f * v / .32f // spine -> shinogi
              : 1f - (v - .32f) / .68f * .94f; // shinogi -> cutting edge
          // The floor keeps the edge visible. At v = 1 the profile gives .23 * .06 ≈ .014, which
          // is raised to .025.
          return Math.max(.025f, t / 2f * prof);
        },
        72, 9, KatanaMesh.BLADE);

    // guard assembly
    m.box(-.82f, .15f, -.33f, .78f, 1.05f, .33f, GOLD); // blade collar
    disc(m, .05f, .15f, 1.15f, .95f, GOLD, 0); // front plate
    if (style == 1)
      disc(m, -.32f, .05f, 1.9f, 1.6f, KatanaMesh.ACCENT, 1); // flame guard
    else
      disc(m, -.3f, .05f, 1.75f, 1.5f, KatanaMesh.ACCENT, 0); // round guard
    disc(m, -.42f, -.3f, 1.05f, .85f, GOLD, 0); // back plate

    // collar between the guard and the grip
    m.tube(new float[][]{{0, -.42f, 0}, {0, -1f, 0}},
        new float[]{.80f, .78f}, new float[]{.60f, .58f}, 16,
        KatanaMesh.DARK, false, false);

    // grip: oval wrapped tube
    final int n = 28;
    float[][] path = new float[n][];
    float[] a = new float[n], b = new float[n];
    for (int i = 0; i < n; i++) {
      // The grip runs y -1 to -7 and ends at x = .15, matching where the pommel starts.
      float u = i / (float) (n - 1);
      path[i] = new float[]{0.15f * u, -1.0f - u * 6f, 0};
      // slightly narrower in the middle than at the ends
      float waist = 1f - .06f * (float) Math.sin(u * Math.PI);
      a[i] = .74f * waist;
      b[i] = .56f * waist;
    }

    m.tube(path, a, b, 18, KatanaMesh.HANDLE, false, false);

    // pommel: domed cap closing the end of the grip
    int kn = 6;
    float[][] kp = new float[kn][];
    float[] ka = new float[kn], kb = new float[kn];
    final float end = -7f;
    for (int i = 0; i < kn; i++) {
      float u = i / (float) (kn - 1); // dome outline, wide -> narrow
      kp[i] = new float[]{0.15f, end - u * .6f, 0};
      // The radius scale falls from 1 at u = 0 to sqrt(.2) ≈ .45 at the tip.
      float r = (float) Math.sqrt(Math.max(.05f, 1 - u * u * .8f));
      ka[i] = .78f * r;
      kb[i] = .60f * r;
    }
    m.tube(kp, ka, kb, 18, KatanaMesh.DARK, false, true);
  }

  private static void disc(KatanaMesh m, float y0, float y1,
                           float rx, float rz, KatanaMesh.Region r,
                           int shape) {

    int seg = shape == 1 ? 60 : 36; // flames get more segments for lobes
    float[][] pts = new float[seg][];
    for (int i = 0; i < seg; i++) {
      double t = Math.PI * 2 * i / seg;
      float k = 1f;
      if (shape == 1) { // flame guard: five lobes + rippled rim
        double ph = t * 5 + .6 * Math.sin(t * 5);
        // Five lobes with a rippled rim; k stays between about .72 and 1.16 of the radius.
        k = .78f + .32f * (float) Math.pow(Math.max(0, Math.sin(ph)), 3)
            + .06f * (float) Math.sin(t * 10);
      }
      pts[i] = new float[]{(float) Math.cos(t) * rx * k,
          (float) Math.sin(t) * rz * k};
    }
    m.prism(pts, y0, y1, r);
  }

}
