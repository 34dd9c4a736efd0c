#version 150

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// ShaderSky: position, UV0 (time in x), packed colour, normal (unit direction of the dome).
in vec3 Position;
in vec2 UV0;
in vec4 Color;
in vec3 Normal;

out vec3 dir;
flat out float time;
flat out vec4 params;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    dir = Normal;
    time = UV0.x;
    params = Color;
}
