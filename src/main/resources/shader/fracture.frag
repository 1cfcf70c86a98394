#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform float u_time;

// The frame buffer is white where a fracture was drawn: that colour is the coverage.
void main() {
    float coverage = texture2D(u_texture, v_texCoords).r;
    vec2 p = gl_FragCoord.xy / u_resolution;
    float shimmer = 0.8 + 0.2 * sin(u_time * 4.0 + (p.x + p.y) * 30.0);
    gl_FragColor = v_color * vec4(vec3(shimmer), coverage);
}
