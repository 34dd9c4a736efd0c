#version 150

// The sky worlds of Skies, per pixel: dome colour with its overlay (galaxy band, clouds,
// nebula), stars and the moon. Packed by ShaderSky into the vertex colour:
// r = sky * 40, g = brightness * 100, b = stars / 2, a = clouds (all as bytes).

in vec3 dir;
flat in float time;
flat in vec4 params;

out vec4 fragColor;

const int GALAXY = 1, MOON_NIGHT = 2, NEBULA = 3, TEAL = 4;

vec3 hex(int c) {
    return vec3((c >> 16) & 255, (c >> 8) & 255, c & 255) / 255.0;
}

// Additive blend that saturates, as Skies.add.
vec3 add(vec3 a, int b, float k) {
    return min(a + hex(b) * k, vec3(1.0));
}

float hash3(ivec3 p) {
    uint h = uint(p.x) * 374761393u + uint(p.y) * 668265263u + uint(p.z) * 1274126177u;
    h = (h ^ (h >> 13u)) * 1274126177u;
    return float((h ^ (h >> 16u)) & 0xFFFFFFu) / 16777215.0;
}

float noise(vec3 p) {
    vec3 i = floor(p);
    ivec3 c = ivec3(i);
    vec3 f = p - i;
    f = f * f * (3.0 - 2.0 * f);
    float a = mix(mix(hash3(c), hash3(c + ivec3(1, 0, 0)), f.x),
                  mix(hash3(c + ivec3(0, 1, 0)), hash3(c + ivec3(1, 1, 0)), f.x), f.y);
    float b = mix(mix(hash3(c + ivec3(0, 0, 1)), hash3(c + ivec3(1, 0, 1)), f.x),
                  mix(hash3(c + ivec3(0, 1, 1)), hash3(c + ivec3(1, 1, 1)), f.x), f.y);
    return mix(a, b, f.z);
}

float fbm(vec3 p, int octaves) {
    float sum = 0.0, amp = 0.5, norm = 0.0;
    for (int i = 0; i < octaves; i++) {
        sum += noise(p) * amp;
        norm += amp;
        p = p * 2.03 + vec3(17.1, 5.3, 9.7);
        amp *= 0.5;
    }
    return sum / norm;
}

vec3 moonDir(int sky) {
    float az = radians(sky == TEAL ? -90.0 : 200.0);
    float el = radians(sky == TEAL ? 48.0 : 30.0);
    return vec3(cos(az) * cos(el), sin(el), sin(az) * cos(el));
}

vec3 base(int sky, vec3 d) {
    float up = max(0.0, d.y);
    if (sky == MOON_NIGHT) return mix(hex(0x23262B), hex(0x0E1013), smoothstep(0.0, 0.60, up));
    if (sky == NEBULA) return mix(hex(0x1B0E36), hex(0x0B0616), smoothstep(0.0, 0.7, up));
    if (sky == TEAL) return mix(hex(0x63D8CB), hex(0x249E92), smoothstep(0.0, 0.85, up));
    if (sky == GALAXY) {
        float k = dot(d, vec3(0.34, 0.55, 0.76));
        float band = exp(-(k / 0.24) * (k / 0.24));
        float core = exp(-(k / 0.085) * (k / 0.085));
        float n = fbm(d * 2.6, 5);
        float dust = fbm(d * 7.0 + vec3(11.0, 0.0, 0.0), 4);
        float grain = (hash3(ivec3(d * 90.0)) - 0.5) * 0.12;
        float glow = band * (0.20 + 0.95 * n * n) + grain * band;
        glow = max(0.0, glow - band * smoothstep(0.48, 0.70, dust) * 0.5);
        vec3 c = mix(hex(0x06030B), hex(0x2A0B38), min(1.0, band * 1.3));
        c = add(c, 0xC040C0, min(1.0, glow * glow * 1.1));
        return add(c, 0xF6B8F0, min(1.0, core * n * n * n * 0.8));
    }
    return vec3(0.0);
}

// Colour and opacity laid over the base; clouds scales the cloud cover (0.5 = as Skies draws it).
vec4 overlay(int sky, vec3 d, float t, float clouds) {
    if (sky == TEAL || sky == MOON_NIGHT) {
        float k = sky == TEAL ? 1.5 : 1.2;
        float py = max(0.06, d.y + (sky == TEAL ? 0.35 : 0.12));
        float c = fbm(vec3(d.x / py * k + t * 0.006, 0.5, d.z / py * k + t * 0.0025), 5);
        float cover = min(1.0, clouds * 2.0);
        if (sky == MOON_NIGHT) {
            float dens = smoothstep(0.40, 0.74, c) * smoothstep(-0.12, 0.04, d.y);
            float near = exp(-(1.0 - dot(d, moonDir(MOON_NIGHT))) * 14.0);
            vec3 col = mix(hex(0x24262B), hex(0x5D6168), smoothstep(0.5, 0.9, c));
            col = add(col, 0x9AA0AA, near * (1.0 - dens) * 0.9 + near * 0.25);
            return vec4(col, dens * 0.96 * cover);
        }
        float dens = smoothstep(0.38, 0.62, c) * smoothstep(-0.30, -0.05, d.y);
        return vec4(mix(hex(0x9EEADF), hex(0xEFFFFB), smoothstep(0.6, 0.9, c)), dens * 0.90 * cover);
    }
    if (sky == NEBULA) {
        float a = t * 0.004;
        float rx = d.x * cos(a) - d.z * sin(a);
        float rz = d.x * sin(a) + d.z * cos(a);
        float wx = fbm(vec3(rx * 1.4 + 3.0, d.y * 1.4, rz * 1.4), 3);
        float wz = fbm(vec3(rx * 1.4, d.y * 1.4 + 7.0, rz * 1.4), 3);
        float q = fbm(vec3(rx * 1.9 + wx * 1.6, d.y * 1.9, rz * 1.9 + wz * 1.6), 5);
        float neb = smoothstep(0.36, 0.80, q) * (0.35 + 0.65 * smoothstep(-0.2, 0.4, d.y));
        vec3 col = mix(hex(0x5A30B8), hex(0xB080FF), smoothstep(0.45, 0.80, q));
        col = add(col, 0xF4E8FF, smoothstep(0.62, 0.85, q) * 0.9);
        return vec4(col, min(1.0, neb * 1.05));
    }
    return vec4(0.0);
}

// Hashed star field: a few cells of a grid around the sphere each hold one twinkling star.
vec4 star(int sky, vec3 d, float t, float amount) {
    float power = sky == GALAXY ? 1.0 : sky == MOON_NIGHT ? 0.22 : sky == NEBULA ? 0.6 : 0.0;
    if (power == 0.0 || d.y < -0.05) return vec4(0.0);
    const float GRID = 160.0;
    vec3 p = d * GRID;
    ivec3 cell = ivec3(floor(p));
    if (hash3(cell) > 0.0056 * power * amount) return vec4(0.0);
    float h1 = hash3(cell + ivec3(71, 13, 5)), h2 = hash3(cell + ivec3(3, 97, 41));
    vec3 centre = normalize(floor(p) + 0.5) * GRID;
    float size = 0.12 + 0.3 * h1 * h2;
    float a = 1.0 - smoothstep(size * 0.4, size, distance(p, centre));
    float twinkle = 0.5 + 0.5 * sin(t * (1.2 + h2 * 2.0) + h1 * 40.0);
    vec3 rgb = sky == NEBULA ? (h1 < 0.45 ? hex(0xFFA07A) : h1 < 0.70 ? hex(0xFFB6D0) : hex(0xFFF4FF)) : vec3(1.0);
    return vec4(rgb, a * (0.45 + 0.55 * twinkle));
}

// The moon of Skies.moonPixel: a crescent for TEAL, a shaded disk otherwise, with its halo.
vec4 moon(int sky, vec3 d) {
    vec3 n = moonDir(sky);
    float c = dot(d, n);
    if (c <= 0.0) return vec4(0.0);
    float size = sky == TEAL ? 0.035 : 0.075;
    vec3 bu = normalize(vec3(-n.z, 0.0, n.x));
    vec3 bv = cross(n, bu);
    vec2 uv = vec2(dot(d, bu), dot(d, bv)) / (c * size);
    float rr = dot(uv, uv);
    float halo = max(0.0, 1.0 - length(uv) / (sky == TEAL ? 5.0 : 4.0)) * (sky == TEAL ? 0.45 : 0.3);
    vec4 glow = vec4(sky == TEAL ? vec3(1.0) : hex(0xDDE2EE), halo);
    vec4 disk;
    if (sky == TEAL) {
        vec2 o = uv - vec2(0.42, 0.30);
        disk = vec4(1.0, 1.0, 1.0, (1.0 - smoothstep(0.88, 1.0, rr)) * smoothstep(0.70, 0.90, dot(o, o)));
    } else if (rr > 1.0) {
        disk = vec4(0.0);
    } else {
        float limb = sqrt(1.0 - rr);
        float maria = smoothstep(0.45, 0.65, fbm(vec3(uv.x * 1.7 + 4.0, uv.y * 1.7, 2.3), 4));
        float crater = smoothstep(0.62, 0.75, fbm(vec3(uv * 6.0, 8.1), 3)) * 0.5;
        vec3 col = mix(hex(0xF2F2F4), hex(0x9A9DA6), min(1.0, maria * 0.85 + crater * 0.4));
        disk = vec4(mix(hex(0x7C7F88), col, 0.55 + 0.45 * limb), 1.0 - smoothstep(0.93, 1.0, rr));
    }
    return vec4(mix(glow.rgb, disk.rgb, disk.a), disk.a + glow.a * (1.0 - disk.a));
}

void main() {
    vec3 d = normalize(dir);
    int sky = int(params.r * 255.0 / 40.0 + 0.5);
    float bright = params.g * 255.0 / 100.0;
    float stars = params.b * 2.0;
    float clouds = params.a;

    vec4 over = overlay(sky, d, time, clouds);
    vec3 col = mix(base(sky, d), over.rgb, over.a);
    vec4 s = star(sky, d, time, stars);
    col = mix(col, s.rgb, s.a * (1.0 - over.a * 0.9));
    if (sky == MOON_NIGHT || sky == TEAL) {
        vec4 m = moon(sky, d);
        col = mix(col, m.rgb, m.a);
    }
    fragColor = vec4(clamp(col * bright, 0.0, 1.0), 1.0);
}
