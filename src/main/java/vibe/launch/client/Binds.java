package vibe.launch.client;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Бинды на команды: нажал клавишу/кнопку мыши → отправили команду. Хранятся во VibeConfig. Нажатие ловим по фронту
 *  (один раз за нажатие) через опрос GLFW каждый тик. */
public final class Binds {

    /** Бинд. mouse=false → GLFW-код клавиатуры; mouse=true → номер кнопки мыши (0=ЛКМ,1=ПКМ,2=СКМ,3+). */
    public static final class Bind {
        public String command;
        public int code;
        public boolean mouse;
        /**
         * transient, so Gson does not store the edge state with the config.
         */
        transient boolean wasDown;      // для распознавания фронта нажатия
        public Bind(String command, int code, boolean mouse) { this.command = command; this.code = code; this.mouse = mouse; }
        public boolean matches(int code, boolean mouse) { return this.code == code && this.mouse == mouse; }
    }

    private Binds() {}

    public static List<Bind> all() { return VibeConfig.get().binds; }

    /** Привязать/перепривязать команду: удаляем старый бинд на ЭТУ клавишу и пишем новый. */
    public static void set(String command, int code, boolean mouse) {
        // One bind per key or button: any bind on the same code and type is replaced.
        all().removeIf(b -> b.matches(code, mouse));
        all().add(new Bind(command.trim(), code, mouse));
        VibeConfig.save();
    }
    public static void remove(Bind b) { all().remove(b); VibeConfig.save(); }
    public static void clear() { all().clear(); VibeConfig.save(); }
    public static Bind find(int code, boolean mouse) {
        for (Bind b : all()) if (b.matches(code, mouse)) return b; return null;
    }

    /** Читаемое имя кнопки: «M1»/«M2» для мыши, локализованное имя клавиши для клавиатуры. */
    public static String keyName(int code, boolean mouse) {
        // Mouse buttons are shown 1-based: code 0 → "M1".
        if (mouse) return "M" + (code + 1);
        return class_3675.class_307.field_1668.method_1447(code).method_27445().getString().toUpperCase();
    }

    /** Опрос биндов каждый тик. Срабатываем только вне экранов, по фронту «не было → есть». */
    public static void tick(class_310 client) {
        // Returns before the loop, so wasDown is left unchanged until both are present.
        if (client.field_1724 == null || client.method_1562() == null) return;
        long handle = client.method_22683().method_4490();
        boolean active = client.field_1755 == null; // хоткеи только без открытого экрана
        for (Bind b : all()) {
            boolean down = b.mouse
                    ? GLFW.glfwGetMouseButton(handle, b.code) == GLFW.GLFW_PRESS
                    : class_3675.method_15987(client.method_22683(), b.code);
            // A key held while a screen closes does not fire, because wasDown is still updated
            // while inactive.
            if (down && !b.wasDown && active && !b.command.isBlank()) {
                // Text starting with "/" is sent without the slash by one call. Anything else goes
                // verbatim through the other.
                if (b.command.startsWith("/")) client.method_1562().method_45730(b.command.substring(1));
                else client.method_1562().method_45729(b.command);
            }
            b.wasDown = down;
        }
    }
}
