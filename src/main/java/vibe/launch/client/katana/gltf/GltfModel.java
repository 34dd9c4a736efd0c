/*
 * Parses glTF JSON text or binary .glb bytes into plain arrays of nodes, meshes, materials and raw
 * image bytes, and walks the node hierarchy with column-major 4x4 float matrices. read splits a
 * .glb into its JSON and binary chunks and hands them to the inner Reader. Reader resolves
 * buffers, bufferViews and accessors into float and int arrays, checking offsets and indices and
 * throwing IllegalArgumentException on bad input. model() fills images, materials, meshes, nodes
 * and roots in that order, so mesh and child indices are checked before walk or bounds follow
 * them. Mat supplies the matrix math that walk, bounds and callers share.
 */
package vibe.launch.client.katana.gltf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Минимальный pure-Java разборщик glTF/.glb: JSON через Gson + бинарный буфер.
 * Хранит иерархию нод, меши с примитивами (только треугольники), материалы и сырые изображения.
 * Если нормалей в файле нет, они считаются по граням.
 */
public final class GltfModel {
    /**
     * One triangle-list primitive with 3 floats per vertex in pos and nrm and 2 in uv, and vertex
     * numbers in idx read three at a time. After model(), every idx entry is below pos.length / 3
     * and nrm is non-null with at least 3 floats per vertex. uv is either null or has 2 floats per
     * vertex, and material is -1 when none is named.
     */
    public static final class Prim {
        public float[] pos; // 3N
        public float[] nrm; // 3N
        public float[] uv;  // 2N
        public int[] idx;
        public int material = -1;
    }

    /**
     * Only primitives in triangle mode are kept, so prims can be empty.
     */
    public static final class Mesh {
        public final List<Prim> prims = new ArrayList<>();
    }

    /**
     * The local transform is matrix (16 floats, column-major) when non-null, otherwise translation
     * t, quaternion r in x,y,z,w order and scale s, whose defaults give the identity. children
     * holds indices into nodes that are already range-checked and acyclic.
     */
    public static final class Node {
        public String name = "";
        public float[] t = {0, 0, 0};
        public float[] r = {0, 0, 0, 1};
        public float[] s = {1, 1, 1};
        public float[] matrix;      // если задана — перекрывает TRS
        public int mesh = -1;
        public int[] children = new int[0];
    }

    /**
     * baseColor is RGBA. image is reached through the texture's source and is -1 without a
     * texture. blend and mask both stay false for OPAQUE, for an absent alphaMode or for any other
     * string.
     */
    public static final class Material {
        public String name = "";
        public float[] baseColor = {1, 1, 1, 1};
        public int image = -1;      // индекс в images
        public boolean blend, mask, doubleSided;
    }

    public final List<Node> nodes = new ArrayList<>();
    public final List<Mesh> meshes = new ArrayList<>();
    public final List<Material> materials = new ArrayList<>();
    /** Сырые байты изображений, декодировать — дело рендера. */
    public final List<byte[]> images = new ArrayList<>();
    /**
     * Indices into nodes where walk starts: the chosen scene's node list, or else every node that
     * is no node's child.
     */
    public int[] roots = new int[0];

    private GltfModel() {
    }

    /**
     * Input is taken as .glb only when its first 4 little-endian bytes match the glb magic;
     * anything else is decoded whole as UTF-8 JSON.
     */
    public static GltfModel read(byte[] data) {
        JsonObject json;
        byte[] bin = null;
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        if (data.length >= 12 && bb.getInt(0) == 0x46546C67) {
            int off = 12;
            String text = null;
            // Each chunk is an 8-byte header (length, then type) followed by its payload, and
            // chunks of other types are skipped by their length. Example: a chunk of length 100 at
            // offset 12 moves off to 120. A repeated chunk type replaces the earlier one.
            while (off + 8 <= data.length) {
                int len = bb.getInt(off);
                int type = bb.getInt(off + 4);
                // Comparing against the remaining bytes by subtraction keeps a huge length from
                // overflowing off + 8 + len.
                if (len < 0 || len > data.length - off - 8) {
                    throw new IllegalArgumentException("повреждённый чанк glb");
                }
                if (type == 0x4E4F534A) {
                    text = new String(data, off + 8, len, StandardCharsets.UTF_8);
                } else if (type == 0x004E4942) {
                    bin = new byte[len];
                    System.arraycopy(data, off + 8, bin, 0, len);
                }
                off += 8 + len;
            }
            if (text == null) {
                throw new IllegalArgumentException("в glb нет JSON");
            }
            json = JsonParser.parseString(text).getAsJsonObject();
        } else {
            json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // bin is null for plain JSON, so buffers without a uri then hold null until something
        // reads them.
        return new Reader(json, bin).model();
    }

    /* ---------- разбор ---------- */

    private static final class Reader {
        /**
         * j is the parsed root. buffers has one entry per "buffers" element in order, and m is the
         * model that model() fills.
         */
        final JsonObject j;
        final List<byte[]> buffers = new ArrayList<>();
        final GltfModel m = new GltfModel();

        Reader(JsonObject j, byte[] glbBin) {
            this.j = j;
            for (JsonElement e : arr("buffers")) {
                JsonObject b = e.getAsJsonObject();
                if (b.has("uri")) {
                    buffers.add(dataUri(b.get("uri").getAsString()));
                } else {
                    buffers.add(glbBin);
                }
            }
        }

        /**
         * Missing top-level arrays read as empty, so optional sections simply add nothing.
         */
        JsonArray arr(String key) {
            return j.has(key) ? j.getAsJsonArray(key) : new JsonArray();
        }

        /**
         * Only data: URIs are accepted, and everything after the first comma is Base64-decoded;
         * the media type before it is not examined.
         */
        static byte[] dataUri(String uri) {
            int comma = uri.indexOf(',');
            if (!uri.startsWith("data:") || comma < 0) {
                throw new IllegalArgumentException("внешние файлы glTF не поддерживаются, нужен .glb: " + uri);
            }
            return Base64.getDecoder().decode(uri.substring(comma + 1));
        }

        /**
         * Turns the null placeholder into an exception at the point of use, so a JSON file without
         * buffer data fails only when a view or accessor actually reads it.
         */
        byte[] buffer(int index) {
            byte[] buf = buffers.get(index);
            if (buf == null) {
                throw new IllegalArgumentException("нет бинарного буфера " + index);
            }
            return buf;
        }

        /**
         * Arithmetic is in long so off + len cannot wrap. Example: off 2,000,000,000 plus len
         * 500,000,000 gives 2.5e9, which exceeds any array length instead of turning negative.
         */
        static void checkRange(byte[] buf, long off, long len) {
            if (off < 0 || len < 0 || off + len > buf.length) {
                throw new IllegalArgumentException("выход за пределы буфера");
            }
        }

        /**
         * Returns the index so callers can check and assign in one expression.
         */
        static int checkIndex(int i, int size, String what) {
            if (i < 0 || i >= size) {
                throw new IllegalArgumentException(what + " вне диапазона: " + i);
            }
            return i;
        }

        /**
         * Counts parents per node and queues the parentless ones. Each dequeued node lowers its
         * children's counts, and a child is queued when its count reaches zero. Nodes that never
         * reach zero sit on or below a cycle, so tail < size signals one. A node is queued at most
         * once, so the queue length is enough. Children must already be range-checked.
         */
        static void checkAcyclic(List<Node> nodes) {
            int[] parents = new int[nodes.size()];
            for (Node nd : nodes) {
                for (int c : nd.children) {
                    parents[c]++;
                }
            }
            int[] queue = new int[nodes.size()];
            int head = 0, tail = 0;
            for (int i = 0; i < parents.length; i++) {
                if (parents[i] == 0) {
                    queue[tail++] = i;
                }
            }
            while (head < tail) {
                for (int c : nodes.get(queue[head++]).children) {
                    if (--parents[c] == 0) {
                        queue[tail++] = c;
                    }
                }
            }
            if (tail < parents.length) {
                throw new IllegalArgumentException("цикл в иерархии нод");
            }
        }

        /**
         * Copies a bufferView's bytes into a new array; model() uses it for embedded images.
         */
        byte[] view(int index) {
            JsonObject v = arr("bufferViews").get(index).getAsJsonObject();
            byte[] buf = buffer(v.get("buffer").getAsInt());
            int off = v.has("byteOffset") ? v.get("byteOffset").getAsInt() : 0;
            int len = v.get("byteLength").getAsInt();
            checkRange(buf, off, len);
            byte[] out = new byte[len];
            System.arraycopy(buf, off, out, 0, len);
            return out;
        }

        /**
         * Returns count * comps floats in element order, converting each component by
         * componentType. Plain integers keep their numeric value, and normalized ones map into
         * [0,1] (unsigned) or [-1,1] (signed).
         */
        float[] floats(int index) {
            JsonObject a = arr("accessors").get(index).getAsJsonObject();
            int count = a.get("count").getAsInt();
            int comps = switch (a.get("type").getAsString()) {
                case "SCALAR" -> 1;
                case "VEC2" -> 2;
                case "VEC3" -> 3;
                case "VEC4" -> 4;
                case "MAT4" -> 16;
                default -> throw new IllegalArgumentException("тип accessor " + a.get("type"));
            };
            int ct = a.get("componentType").getAsInt();
            boolean norm = a.has("normalized") && a.get("normalized").getAsBoolean();
            if (count < 0) {
                throw new IllegalArgumentException("count accessor " + count);
            }
            // An accessor without a bufferView yields zeros of the full size.
            if (!a.has("bufferView")) {
                return new float[Math.multiplyExact(count, comps)];
            }
            JsonObject v = arr("bufferViews").get(a.get("bufferView").getAsInt()).getAsJsonObject();
            byte[] buf = buffer(v.get("buffer").getAsInt());
            // Both offsets are summed in long so the range check sees the true start.
            long baseL = (long) (v.has("byteOffset") ? v.get("byteOffset").getAsInt() : 0)
                    + (a.has("byteOffset") ? a.get("byteOffset").getAsInt() : 0);
            int size = compSize(ct);
            // Without byteStride, elements are packed tightly. Example: VEC3 floats give stride
            // 12, and element 2, component 1 sits at base + 24 + 4.
            int stride = v.has("byteStride") ? v.get("byteStride").getAsInt() : size * comps;
            if (stride <= 0) {
                throw new IllegalArgumentException("byteStride " + stride);
            }
            if (count > 0) {
                // The last element needs only comps * size bytes, not a full stride. Example:
                // count 4, stride 12 checks 3*12 + 12 = 48 bytes.
                checkRange(buf, baseL, (long) (count - 1) * stride + (long) comps * size);
            }
            // After checkRange the start lies inside the buffer, so the int cast is exact.
            int base = (int) baseL;
            float[] out = new float[Math.multiplyExact(count, comps)];
            ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < count; i++) {
                for (int c = 0; c < comps; c++) {
                    int p = base + i * stride + c * size;
                    float f = switch (ct) {
                        case 5126 -> b.getFloat(p);
                        // Unsigned 32-bit values are widened through long; above 2^24 the float
                        // loses precision.
                        case 5125 -> b.getInt(p) & 0xFFFFFFFFL;
                        case 5123 -> norm ? (b.getShort(p) & 0xFFFF) / 65535f : b.getShort(p) & 0xFFFF;
                        // Example: normalized unsigned byte 200 gives 200/255 ≈ 0.784.
                        case 5121 -> norm ? (b.get(p) & 0xFF) / 255f : b.get(p) & 0xFF;
                        // Signed normalized values are clamped because the most negative integer
                        // divides below -1. Example: byte -128 / 127 ≈ -1.008 becomes -1.
                        case 5122 -> norm ? Math.max(b.getShort(p) / 32767f, -1) : b.getShort(p);
                        case 5120 -> norm ? Math.max(b.get(p) / 127f, -1) : b.get(p);
                        default -> throw new IllegalArgumentException("componentType " + ct);
                    };
                    out[i * comps + c] = f;
                }
            }
            return out;
        }

        /**
         * Truncates the float values, which is exact for indices up to 2^24.
         */
        int[] ints(int index) {
            float[] f = floats(index);
            int[] out = new int[f.length];
            for (int i = 0; i < f.length; i++) {
                out[i] = (int) f[i];
            }
            return out;
        }

        /**
         * Codes 5125 and 5126 fall into the 4-byte default, and any unknown code is rejected when
         * the read loop meets its first component.
         */
        static int compSize(int ct) {
            return switch (ct) {
                case 5120, 5121 -> 1;
                case 5122, 5123 -> 2;
                default -> 4;
            };
        }

        /**
         * Meshes are built before nodes so node mesh indices can be checked against m.meshes.
         * Nodes are built before scenes so roots can be checked against m.nodes.
         */
        GltfModel model() {
            for (JsonElement e : arr("images")) {
                JsonObject im = e.getAsJsonObject();
                // Image bytes stay encoded; they come from a bufferView in .glb or from a data URI
                // otherwise.
                if (im.has("bufferView")) {
                    m.images.add(view(im.get("bufferView").getAsInt()));
                } else {
                    m.images.add(dataUri(im.get("uri").getAsString()));
                }
            }
            JsonArray textures = arr("textures");

            for (JsonElement e : arr("materials")) {
                JsonObject o = e.getAsJsonObject();
                Material mat = new Material();
                mat.name = o.has("name") ? o.get("name").getAsString() : "";
                if (o.has("pbrMetallicRoughness")) {
                    JsonObject pbr = o.getAsJsonObject("pbrMetallicRoughness");
                    if (pbr.has("baseColorFactor")) {
                        JsonArray fa = pbr.getAsJsonArray("baseColorFactor");
                        for (int i = 0; i < 4; i++) {
                            mat.baseColor[i] = fa.get(i).getAsFloat();
                        }
                    }
                    if (pbr.has("baseColorTexture")) {
                        // The texture index is followed to its source image, and a texture without
                        // a source leaves image at -1.
                        int t = pbr.getAsJsonObject("baseColorTexture").get("index").getAsInt();
                        JsonObject tex = textures.get(t).getAsJsonObject();
                        if (tex.has("source")) {
                            mat.image = tex.get("source").getAsInt();
                        }
                    }
                }
                String mode = o.has("alphaMode") ? o.get("alphaMode").getAsString() : "OPAQUE";
                mat.blend = mode.equals("BLEND");
                mat.mask = mode.equals("MASK");
                mat.doubleSided = o.has("doubleSided") && o.get("doubleSided").getAsBoolean();
                m.materials.add(mat);
            }

            for (JsonElement e : arr("meshes")) {
                Mesh mesh = new Mesh();
                for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("primitives")) {
                    JsonObject p = pe.getAsJsonObject();
                    // Mode defaults to 4, the only one kept, and other primitives are dropped.
                    int mode = p.has("mode") ? p.get("mode").getAsInt() : 4;
                    if (mode != 4) {
                        continue; // не треугольники — пропускаем
                    }
                    JsonObject at = p.getAsJsonObject("attributes");
                    Prim pr = new Prim();
                    pr.pos = floats(at.get("POSITION").getAsInt());
                    pr.nrm = at.has("NORMAL") ? floats(at.get("NORMAL").getAsInt()) : null;
                    pr.uv = at.has("TEXCOORD_0") ? floats(at.get("TEXCOORD_0").getAsInt()) : null;
                    // Vertex count comes from positions, and normals and UVs are measured against
                    // it.
                    int n = pr.pos.length / 3;
                    if (p.has("indices")) {
                        pr.idx = ints(p.get("indices").getAsInt());
                    } else {
                        // Without indices, the identity list 0..n-1 is used and read three at a
                        // time as triangles.
                        pr.idx = new int[n];
                        for (int i = 0; i < n; i++) {
                            pr.idx[i] = i;
                        }
                    }
                    // Checking every index against n lets flatNormals and the renderer index pos,
                    // nrm and uv directly.
                    for (int i : pr.idx) {
                        checkIndex(i, n, "индекс вершины");
                    }
                    // Longer normal or UV arrays are accepted; shorter ones are rejected.
                    if (pr.nrm != null && pr.nrm.length < n * 3) {
                        throw new IllegalArgumentException("нормалей меньше, чем вершин");
                    }
                    if (pr.uv != null && pr.uv.length < n * 2) {
                        throw new IllegalArgumentException("UV меньше, чем вершин");
                    }
                    // The material index is not range-checked here.
                    pr.material = p.has("material") ? p.get("material").getAsInt() : -1;
                    // если нормалей нет — считаем их по граням
                    if (pr.nrm == null) {
                        pr.nrm = flatNormals(pr);
                    }
                    mesh.prims.add(pr);
                }
                m.meshes.add(mesh);
            }

            JsonArray nodes = arr("nodes");
            for (JsonElement e : nodes) {
                JsonObject o = e.getAsJsonObject();
                Node nd = new Node();
                nd.name = o.has("name") ? o.get("name").getAsString() : "";
                nd.mesh = o.has("mesh") ? o.get("mesh").getAsInt() : -1;
                // Negative mesh values are stored unchecked; walk's callers skip any mesh below 0.
                if (nd.mesh >= 0) {
                    checkIndex(nd.mesh, m.meshes.size(), "меш");
                }
                // matrix and TRS can both be stored, and walk prefers matrix.
                if (o.has("matrix")) {
                    nd.matrix = toFloats(o.getAsJsonArray("matrix"));
                }
                if (o.has("translation")) {
                    nd.t = toFloats(o.getAsJsonArray("translation"));
                }
                if (o.has("rotation")) {
                    nd.r = toFloats(o.getAsJsonArray("rotation"));
                }
                if (o.has("scale")) {
                    nd.s = toFloats(o.getAsJsonArray("scale"));
                }
                if (o.has("children")) {
                    JsonArray c = o.getAsJsonArray("children");
                    nd.children = new int[c.size()];
                    for (int i = 0; i < c.size(); i++) {
                        // Checked against the JSON node count, which equals m.nodes.size() once
                        // the loop ends, so forward references are allowed.
                        nd.children[i] = checkIndex(c.get(i).getAsInt(), nodes.size(), "нода");
                    }
                }
                m.nodes.add(nd);
            }
            // Runs after every node exists, since children may point forward.
            checkAcyclic(m.nodes);

            JsonArray scenes = arr("scenes");
            // The scene defaults to 0. An out-of-range scene, or one without nodes, falls back to
            // parentless nodes.
            int scene = j.has("scene") ? j.get("scene").getAsInt() : 0;
            if (scenes.size() > scene && scenes.get(scene).getAsJsonObject().has("nodes")) {
                JsonArray r = scenes.get(scene).getAsJsonObject().getAsJsonArray("nodes");
                m.roots = new int[r.size()];
                for (int i = 0; i < r.size(); i++) {
                    m.roots[i] = checkIndex(r.get(i).getAsInt(), m.nodes.size(), "нода");
                }
            } else {
                // сцены нет — корнями считаем ноды, на которые никто не ссылается
                boolean[] child = new boolean[m.nodes.size()];
                // Example: nodes 0 → [1], 1 → [], 2 → [] give roots {0, 2}.
                for (Node nd : m.nodes) {
                    for (int c : nd.children) {
                        child[c] = true;
                    }
                }
                List<Integer> rs = new ArrayList<>();
                for (int i = 0; i < child.length; i++) {
                    if (!child[i]) {
                        rs.add(i);
                    }
                }
                m.roots = rs.stream().mapToInt(Integer::intValue).toArray();
            }
            return m;
        }

        /**
         * Keeps the JSON array's length as given.
         */
        static float[] toFloats(JsonArray a) {
            float[] f = new float[a.size()];
            for (int i = 0; i < f.length; i++) {
                f[i] = a.get(i).getAsFloat();
            }
            return f;
        }

        /**
         * Adds each triangle's unnormalized cross product (b−a)×(c−a) to its three corners, so
         * larger faces weigh more at shared vertices; each sum is then normalized. Example:
         * a=(0,0,0), b=(1,0,0), c=(0,1,0) gives (0,0,1).
         */
        static float[] flatNormals(Prim p) {
            float[] n = new float[p.pos.length];
            // A trailing one or two indices that do not form a triangle are ignored.
            for (int t = 0; t + 2 < p.idx.length; t += 3) {
                int a = p.idx[t] * 3, b = p.idx[t + 1] * 3, c = p.idx[t + 2] * 3;
                float ux = p.pos[b] - p.pos[a], uy = p.pos[b + 1] - p.pos[a + 1], uz = p.pos[b + 2] - p.pos[a + 2];
                float vx = p.pos[c] - p.pos[a], vy = p.pos[c + 1] - p.pos[a + 1], vz = p.pos[c + 2] - p.pos[a + 2];
                float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
                for (int v : new int[]{a, b, c}) {
                    n[v] += nx;
                    n[v + 1] += ny;
                    n[v + 2] += nz;
                }
            }
            for (int i = 0; i < n.length; i += 3) {
                float l = (float) Math.sqrt(n[i] * n[i] + n[i + 1] * n[i + 1] + n[i + 2] * n[i + 2]);
                // Unused vertices, or ones whose face normals cancel, get their Y set to 1 instead
                // of dividing by a near-zero length.
                if (l > 1.0E-9f) {
                    n[i] /= l;
                    n[i + 1] /= l;
                    n[i + 2] /= l;
                } else {
                    n[i + 1] = 1;
                }
            }
            return n;
        }
    }

    /* ---------- обход иерархии ---------- */

    public interface Visitor {
        /**
         * Called with each node and its world matrix, parents before children.
         */
        void node(Node node, float[] world);
    }

    /**
     * Обходит иерархию, отдавая мировую матрицу каждой ноды. Матрица из extra
     * домножается справа к мировой матрице ноды и наследуется детьми.
     */
    public void walk(float[] rootMatrix, BiFunction<Node, float[], float[]> extra, Visitor v) {
        // Each root starts from rootMatrix. A node reachable by several paths is visited once per
        // path.
        for (int r : roots) {
            walk(r, rootMatrix, extra, v);
        }
    }

    /**
     * world = parent × local, so a vertex gets the node's transform first and the parent's second.
     * extra's matrix is multiplied on the right, acting in the node's own frame, and because world
     * is passed down, children inherit it. Recursion depth equals hierarchy depth.
     */
    private void walk(int index, float[] parent, BiFunction<Node, float[], float[]> extra, Visitor v) {
        Node n = nodes.get(index);
        float[] local = n.matrix != null ? n.matrix : Mat.trs(n.t, n.r, n.s);
        float[] world = Mat.mul(parent, local);
        if (extra != null) {
            float[] e = extra.apply(n, world);
            if (e != null) {
                world = Mat.mul(world, e);
            }
        }
        v.node(n, world);
        for (int c : n.children) {
            walk(c, world, extra, v);
        }
    }

    /** Минимум/максимум мировых координат во всех мешах сцены. */
    public float[] bounds() {
        // Layout is {minX, minY, minZ, maxX, maxY, maxZ}. With no mesh vertices the mins stay MAX
        // and the maxes −MAX, so min > max means empty.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
            -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        walk(Mat.identity(), null, (n, w) -> {
            if (n.mesh < 0) {
                return;
            }
            for (Prim p : meshes.get(n.mesh).prims) {
                for (int i = 0; i < p.pos.length; i += 3) {
                    float[] q = Mat.apply(w, p.pos[i], p.pos[i + 1], p.pos[i + 2]);
                    for (int k = 0; k < 3; k++) {
                        b[k] = Math.min(b[k], q[k]);
                        b[k + 3] = Math.max(b[k + 3], q[k]);
                    }
                }
            }
        });
        return b;
    }

    /** Минимальная мат-4 на float, колоночная (как в glTF). */
    public static final class Mat {
        private Mat() {
        }

        public static float[] identity() {
            return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        }

        /**
         * Returns a × b in column-major layout, with row r of column c at c*4 + r. Applied to a
         * point, b acts first, then a.
         */
        public static float[] mul(float[] a, float[] b) {
            float[] o = new float[16];
            for (int c = 0; c < 4; c++) {
                for (int r = 0; r < 4; r++) {
                    float s = 0;
                    for (int k = 0; k < 4; k++) {
                        s += a[k * 4 + r] * b[c * 4 + k];
                    }
                    o[c * 4 + r] = s;
                }
            }
            return o;
        }

        /**
         * Builds T·R·S: rotation columns come from the quaternion, column j is scaled by s[j], and
         * translation fills the last column. Only a unit quaternion gives a pure rotation.
         * Example: q=(0,0,0,1) and s=(1,1,1) yield the identity plus translation.
         */
        public static float[] trs(float[] t, float[] q, float[] s) {
            float x = q[0], y = q[1], z = q[2], w = q[3];
            float[] m = {
                (1 - 2 * (y * y + z * z)) * s[0], (2 * (x * y + z * w)) * s[0], (2 * (x * z - y * w)) * s[0], 0,
                (2 * (x * y - z * w)) * s[1], (1 - 2 * (x * x + z * z)) * s[1], (2 * (y * z + x * w)) * s[1], 0,
                (2 * (x * z + y * w)) * s[2], (2 * (y * z - x * w)) * s[2], (1 - 2 * (x * x + y * y)) * s[2], 0,
                t[0], t[1], t[2], 1
            };
            return m;
        }

        /**
         * Transforms a point with w = 1, so translation applies; the bottom row is ignored.
         */
        public static float[] apply(float[] m, float x, float y, float z) {
            return new float[]{m[0] * x + m[4] * y + m[8] * z + m[12],
                m[1] * x + m[5] * y + m[9] * z + m[13],
                m[2] * x + m[6] * y + m[10] * z + m[14]};
        }

        /**
         * Transforms a direction with w = 0, so translation is ignored, and the result is not
         * renormalized.
         */
        public static float[] applyDir(float[] m, float x, float y, float z) {
            return new float[]{m[0] * x + m[4] * y + m[8] * z,
                m[1] * x + m[5] * y + m[9] * z,
                m[2] * x + m[6] * y + m[10] * z};
        }

        public static float[] translate(float x, float y, float z) {
            float[] m = identity();
            m[12] = x;
            m[13] = y;
            m[14] = z;
            return m;
        }

        /**
         * Converts axis-angle to the quaternion (axis·sin(θ/2), cos(θ/2)). Example: 90° about
         * (0,1,0) gives (0, 0.7071, 0, 0.7071). The axis must be unit length for a pure rotation.
         */
        public static float[] rotate(float deg, float ax, float ay, float az) {
            double a = Math.toRadians(deg) / 2;
            float s = (float) Math.sin(a);
            return trs(new float[]{0, 0, 0}, new float[]{ax * s, ay * s, az * s, (float) Math.cos(a)},
                new float[]{1, 1, 1});
        }

        public static float[] scale(float k) {
            float[] m = identity();
            m[0] = m[5] = m[10] = k;
            return m;
        }
    }
}
